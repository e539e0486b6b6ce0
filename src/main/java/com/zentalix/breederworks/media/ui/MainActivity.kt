/*
 * Sets the activity's layout in onCreate. Its fields were injected earlier, when
 * Hilt_MainActivity's context listener fired.
 */
package com.zentalix.breederworks.media.ui

import android.os.Bundle
import com.zentalix.breederworks.media.R
import dagger.hilt.android.AndroidEntryPoint

/**
 * The launcher. activity_main hosts MediaListFragment in nav_host_fragment_activity_main.
 */
@AndroidEntryPoint
class MainActivity : Hilt_MainActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
    }
}
