/*
 * Supplies the view-model store of the lazily resolved owner.
 */
package com.zentalix.breederworks.media.ui.list

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class ViewModelStoreProducer(
    private val ownerDelegate: Lazy<ViewModelStoreOwner>
) : Function0<ViewModelStore> {
    /**
     * The first call forces the lazy owner.
     */
    override fun invoke(): ViewModelStore = ownerDelegate.value.viewModelStore
}
