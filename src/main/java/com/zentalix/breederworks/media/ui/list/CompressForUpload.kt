/*
 * Compresses a picked image for upload and passes the compressor's Result through unchanged.
 */
package com.zentalix.breederworks.media.ui.list

import android.net.Uri
import com.zentalix.breederworks.media.util.ImageCompressor
import java.io.File

internal suspend fun MediaListFragment.compressForUpload(imageUri: Uri): Result<File> {
    // Width and height are capped at 1920 with quality 85; requireContext throws when the fragment
    // is detached.
    return ImageCompressor.compressImage(
        context = requireContext(),
        imageUri = imageUri,
        options = ImageCompressor.CompressionOptions(
            maxWidth = 1920,
            maxHeight = 1920,
            quality = 85
        )
    )
}
