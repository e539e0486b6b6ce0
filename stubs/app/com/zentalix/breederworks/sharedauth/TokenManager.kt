package com.zentalix.breederworks.sharedauth

import android.content.Context
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton

/**
 * STAND-IN for the shared sign-in module of the BreederWorks apps, which no registry serves.
 * Signing in is not rebuilt: this only reads the token that a sign-in left in the app's
 * preferences, and answers null when nobody is signed in.
 */
@Singleton
class TokenManager @Inject constructor(@ApplicationContext private val context: Context) {

    fun getToken(): String? =
        context.getSharedPreferences("sharedauth", Context.MODE_PRIVATE).getString("token", null)
}
