package com.zentalix.breederworks.media.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream
import kotlin.math.roundToInt

object ImageCompressor {

    data class CompressionOptions(
        val maxWidth: Int,
        val maxHeight: Int,
        val quality: Int
    )

    /**
     * Decodes the image, scales it down to fit within the bounds (never up) and writes it as a JPEG
     * of the given quality to a new cache file. Any failure is returned as Result.failure.
     */
    fun compressImage(context: Context, imageUri: Uri, options: CompressionOptions): Result<File> = runCatching {
        val resolver = context.contentResolver
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        resolver.openInputStream(imageUri)?.use { BitmapFactory.decodeStream(it, null, bounds) }
        // Halving while both sides stay at or above the bounds saves memory without losing detail.
        var sampleSize = 1
        while (bounds.outWidth / (sampleSize * 2) >= options.maxWidth &&
            bounds.outHeight / (sampleSize * 2) >= options.maxHeight
        ) {
            sampleSize *= 2
        }
        val decoded = resolver.openInputStream(imageUri)?.use {
            BitmapFactory.decodeStream(it, null, BitmapFactory.Options().apply { inSampleSize = sampleSize })
        } ?: throw IOException("Cannot decode image")
        val scale = minOf(
            1f,
            options.maxWidth.toFloat() / decoded.width,
            options.maxHeight.toFloat() / decoded.height
        )
        val bitmap = if (scale < 1f) {
            Bitmap.createScaledBitmap(
                decoded,
                (decoded.width * scale).roundToInt(),
                (decoded.height * scale).roundToInt(),
                true
            )
        } else {
            decoded
        }
        val file = File(context.cacheDir, "compressed_${System.currentTimeMillis()}.jpg")
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, options.quality, it) }
        file
    }

    /**
     * The number of bytes behind the uri, 0 when it cannot be opened.
     */
    fun getImageSize(uri: Uri, context: Context): Long =
        context.contentResolver.openInputStream(uri)?.use { it.copyTo(OutputStream.nullOutputStream()) } ?: 0L

    /**
     * Binary units with two decimals: 512 gives "512 bytes", 1536 gives "1.50 KB".
     */
    fun formatFileSize(bytes: Long): String {
        val kb = bytes / 1024.0
        val mb = kb / 1024.0

        return when {
            mb >= 1.0 -> "%.2f MB".format(mb)
            kb >= 1.0 -> "%.2f KB".format(kb)
            else -> "$bytes bytes"
        }
    }
}
