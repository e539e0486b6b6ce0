/*
 * Reports an image's size through the compressor using the fragment's context, which requires the
 * fragment to be attached.
 */
package com.zentalix.breederworks.media.ui.list

import android.net.Uri
import com.zentalix.breederworks.media.util.ImageCompressor

internal suspend fun MediaListFragment.getOriginalSize(imageUri: Uri): Long {
    return ImageCompressor.getImageSize(imageUri, requireContext())
}
