package com.yalantis.ucrop

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle

/**
 * STAND-IN for uCrop (com.yalantis.ucrop), which no registry here serves: the builder calls that
 * MediaListFragment makes. getIntent starts UCropActivity, which crops as asked without an editor.
 */
class UCrop private constructor(source: Uri, destination: Uri) {

    private val extras = Bundle().apply {
        putParcelable(EXTRA_INPUT_URI, source)
        putParcelable(EXTRA_OUTPUT_URI, destination)
    }

    /**
     * Without this call the crop keeps the whole image.
     */
    fun withAspectRatio(x: Float, y: Float): UCrop = apply {
        extras.putFloat(EXTRA_ASPECT_RATIO_X, x)
        extras.putFloat(EXTRA_ASPECT_RATIO_Y, y)
    }

    fun withMaxResultSize(width: Int, height: Int): UCrop = apply {
        extras.putInt(EXTRA_MAX_SIZE_X, width)
        extras.putInt(EXTRA_MAX_SIZE_Y, height)
    }

    fun withOptions(options: Options): UCrop = apply { extras.putAll(options.extras) }

    fun getIntent(context: Context): Intent = Intent(context, UCropActivity::class.java).putExtras(extras)

    class Options {
        internal val extras = Bundle()

        fun setCompressionQuality(quality: Int) = extras.putInt(EXTRA_COMPRESSION_QUALITY, quality)

        /**
         * The source is decoded at a half, a quarter and so on of its size while its longer side
         * stays at least size.
         */
        fun setMaxBitmapSize(size: Int) = extras.putInt(EXTRA_MAX_BITMAP_SIZE, size)

        /**
         * Only the editor, which this stand-in does not have, would use it.
         */
        fun setFreeStyleCropEnabled(enabled: Boolean) = extras.putBoolean(EXTRA_FREE_STYLE_CROP, enabled)

        fun setToolbarTitle(title: String?) = extras.putString(EXTRA_TOOLBAR_TITLE, title)
    }

    companion object {
        const val RESULT_ERROR = 96

        internal const val EXTRA_INPUT_URI = "com.yalantis.ucrop.InputUri"
        internal const val EXTRA_OUTPUT_URI = "com.yalantis.ucrop.OutputUri"
        internal const val EXTRA_ERROR = "com.yalantis.ucrop.Error"
        internal const val EXTRA_ASPECT_RATIO_X = "com.yalantis.ucrop.AspectRatioX"
        internal const val EXTRA_ASPECT_RATIO_Y = "com.yalantis.ucrop.AspectRatioY"
        internal const val EXTRA_MAX_SIZE_X = "com.yalantis.ucrop.MaxSizeX"
        internal const val EXTRA_MAX_SIZE_Y = "com.yalantis.ucrop.MaxSizeY"
        internal const val EXTRA_COMPRESSION_QUALITY = "com.yalantis.ucrop.CompressionQuality"
        internal const val EXTRA_MAX_BITMAP_SIZE = "com.yalantis.ucrop.MaxBitmapSize"
        internal const val EXTRA_FREE_STYLE_CROP = "com.yalantis.ucrop.FreeStyleCrop"
        internal const val EXTRA_TOOLBAR_TITLE = "com.yalantis.ucrop.ToolbarTitle"

        fun of(source: Uri, destination: Uri): UCrop = UCrop(source, destination)

        @Suppress("DEPRECATION")
        fun getOutput(intent: Intent): Uri? = intent.getParcelableExtra(EXTRA_OUTPUT_URI)

        @Suppress("DEPRECATION")
        fun getError(intent: Intent): Throwable? = intent.getSerializableExtra(EXTRA_ERROR) as? Throwable
    }
}
