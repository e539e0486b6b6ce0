/*
 * Always returns the fragment it was built with.
 */
package com.zentalix.breederworks.media.ui.list

import androidx.fragment.app.Fragment

class ViewModelsFragmentProducer(
    private val viewModelsFragment: Fragment
) : Function0<Fragment> {
    override fun invoke(): Fragment = viewModelsFragment
}
