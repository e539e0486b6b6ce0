/*
 * Picks the view-model factory: the owner's default when it provides one, otherwise the fragment's
 * own.
 */
package com.zentalix.breederworks.media.ui.list

import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

class ViewModelFactoryProducer(
    private val viewModelsFragment: Fragment,
    private val ownerDelegate: Lazy<ViewModelStoreOwner>
) : Function0<ViewModelProvider.Factory> {
    override fun invoke(): ViewModelProvider.Factory {
        // Reading ownerDelegate.value here initializes the lazy owner on the first factory
        // request.
        return (ownerDelegate.value as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
            ?: viewModelsFragment.defaultViewModelProviderFactory
    }
}
