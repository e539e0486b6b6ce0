package com.zentalix.breederworks.media.util

import android.content.Context
import android.net.Uri
import java.io.File

object ImageCropHelper {

    /**
     * The ratios offered before a crop. FREE has no ratio: the crop keeps the whole image.
     */
    enum class AspectRatio(val displayName: String, val ratioX: Float, val ratioY: Float) {
        FREE("Free", 0f, 0f),
        SQUARE("Square (1:1)", 1f, 1f),
        PORTRAIT("Portrait (3:4)", 3f, 4f),
        LANDSCAPE("Landscape (4:3)", 4f, 3f),
        WIDE("Wide (16:9)", 16f, 9f)
    }

    /**
     * A new file uri in the cache directory, named from name and the current time.
     */
    fun createDestinationUri(context: Context, name: String): Uri =
        Uri.fromFile(File(context.cacheDir, "${name}_${System.currentTimeMillis()}.jpg"))
}
