/*
 * Runs the whole crop inside onCreate with no user input and finishes at once, whereas uCrop waits
 * for the user to confirm, so here the caller's result arrives as soon as the screen is launched.
 */
package com.yalantis.ucrop

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import java.io.IOException
import kotlin.math.roundToInt

/**
 * STAND-IN for uCrop's crop screen. It shows no editor: it takes the largest centred area of the
 * asked ratio (the whole image when none is asked), scales it down to the maximum result size,
 * writes it as JPEG at the asked quality and answers RESULT_OK with the output uri, or
 * UCrop.RESULT_ERROR with the error.
 */
class UCropActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = intent.getStringExtra(UCrop.EXTRA_TOOLBAR_TITLE)
        try {
            // Only the output uri goes back. uCrop's own screen also puts the crop's aspect ratio
            // and the result's width and height into the result intent, and this stub leaves them
            // out.
            setResult(RESULT_OK, Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, crop()))
        } catch (e: Exception) {
            setResult(UCrop.RESULT_ERROR, Intent().putExtra(UCrop.EXTRA_ERROR, e))
        }
        finish()
    }

    @Suppress("DEPRECATION")
    private fun crop(): Uri {
        val source = intent.getParcelableExtra<Uri>(UCrop.EXTRA_INPUT_URI)!!
        val output = intent.getParcelableExtra<Uri>(UCrop.EXTRA_OUTPUT_URI)!!
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        contentResolver.openInputStream(source)?.use { BitmapFactory.decodeStream(it, null, bounds) }
        val maxBitmapSize = intent.getIntExtra(UCrop.EXTRA_MAX_BITMAP_SIZE, 0)
        var sampleSize = 1
        while (maxBitmapSize > 0 && maxOf(bounds.outWidth, bounds.outHeight) / (sampleSize * 2) >= maxBitmapSize) {
            sampleSize *= 2
        }
        val decoded = contentResolver.openInputStream(source)?.use {
            BitmapFactory.decodeStream(it, null, BitmapFactory.Options().apply { inSampleSize = sampleSize })
        } ?: throw IOException("Cannot decode $source")

        var width = decoded.width
        var height = decoded.height
        val ratioX = intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_X, 0f)
        val ratioY = intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_Y, 0f)
        if (ratioX > 0f && ratioY > 0f) {
            if (width * ratioY > height * ratioX) {
                width = (height * ratioX / ratioY).roundToInt()
            } else {
                height = (width * ratioY / ratioX).roundToInt()
            }
        }
        var cropped = Bitmap.createBitmap(decoded, (decoded.width - width) / 2, (decoded.height - height) / 2, width, height)

        val maxWidth = intent.getIntExtra(UCrop.EXTRA_MAX_SIZE_X, 0)
        val maxHeight = intent.getIntExtra(UCrop.EXTRA_MAX_SIZE_Y, 0)
        if (maxWidth > 0 && maxHeight > 0) {
            val scale = minOf(1f, maxWidth.toFloat() / width, maxHeight.toFloat() / height)
            if (scale < 1f) {
                cropped = Bitmap.createScaledBitmap(cropped, (width * scale).roundToInt(), (height * scale).roundToInt(), true)
            }
        }
        val quality = intent.getIntExtra(UCrop.EXTRA_COMPRESSION_QUALITY, 90)
        contentResolver.openOutputStream(output)!!.use { cropped.compress(Bitmap.CompressFormat.JPEG, quality, it) }
        return output
    }
}
