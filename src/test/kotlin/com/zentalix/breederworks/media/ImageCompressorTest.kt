/*
 * Checks ImageCompressor under Robolectric with PNG sources written to the cache directory,
 * applying bounds of 1920 by 1920 at quality 85 to large, small and non-image inputs, and checks
 * the byte-size text in each unit.
 */
package com.zentalix.breederworks.media

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import com.zentalix.breederworks.media.util.ImageCompressor
import com.zentalix.breederworks.media.util.ImageCompressor.CompressionOptions
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ImageCompressorTest {

    private val context = RuntimeEnvironment.getApplication()

    /**
     * Returns only the width and height of the compressed file, so the tests compare sizes.
     */
    private fun compress(width: Int, height: Int): Pair<Int, Int> {
        val source = File(context.cacheDir, "source.png")
        source.outputStream().use { Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        val result = ImageCompressor.compressImage(context, Uri.fromFile(source), CompressionOptions(1920, 1920, 85)).getOrThrow()
        return BitmapFactory.decodeFile(result.path).let { it.width to it.height }
    }

    @Test
    fun largeImagesShrinkToFitTheBoundsKeepingTheirShape() {
        // 1000x3000 keeps a sample size of 1 because 500 is under 1920; scale is min(1, 1.92,
        // 0.64) = 0.64, giving 640x1920. 4000x2000 also keeps 1 because 2000/2 is under 1920;
        // scale min(1, 0.48, 0.96) = 0.48 gives 1920x960.
        assertEquals(640 to 1920, compress(1000, 3000))
        assertEquals(1920 to 960, compress(4000, 2000))
    }

    @Test
    fun smallImagesAreNeverScaledUp() {
        // The scale is capped at 1: min(1, 6.4, 9.6) leaves 300x200 unchanged.
        assertEquals(300 to 200, compress(300, 200))
    }

    @Test
    fun unreadableImagesFail() {
        val notAnImage = File(context.cacheDir, "notes.txt").apply { writeText("not an image") }

        // Text cannot be decoded, so decodeStream gives null, compressImage throws its
        // IOException, and runCatching turns that into a failure.
        assertEquals(true, ImageCompressor.compressImage(context, Uri.fromFile(notAnImage), CompressionOptions(1920, 1920, 85)).isFailure)
    }

    @Test
    fun sizesAreWrittenInBinaryUnits() {
        assertEquals("512 bytes", ImageCompressor.formatFileSize(512))
        assertEquals("1.50 KB", ImageCompressor.formatFileSize(1536))
        // 3 * 1024 * 1024 bytes divide to exactly 3.0, shown as 3.00 MB.
        assertEquals("3.00 MB", ImageCompressor.formatFileSize(3 * 1024 * 1024))
    }
}
