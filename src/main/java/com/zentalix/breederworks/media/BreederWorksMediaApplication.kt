/*
 * Application class that Hilt injects; all of its setup is in its superclass.
 */
package com.zentalix.breederworks.media

import dagger.hilt.android.HiltAndroidApp

@HiltAndroidApp
class BreederWorksMediaApplication : Hilt_BreederWorksMediaApplication()
