/*
 * Supplies a view-model store owner from an untyped producer.
 */
package com.zentalix.breederworks.media.ui.list

import androidx.lifecycle.ViewModelStoreOwner

class ViewModelStoreOwnerProducer(
    private val ownerProducer: () -> Any?
) : Function0<ViewModelStoreOwner> {
    /**
     * The cast throws on null or on a non-owner.
     */
    override fun invoke(): ViewModelStoreOwner = ownerProducer() as ViewModelStoreOwner
}
