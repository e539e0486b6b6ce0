/*
 * Goes through uploading from the gallery and from the camera: the permission each asks for, the
 * aspect-ratio choice, the uCrop screen, the compression prompt and the upload that puts the new
 * item first in the grid. The crop screen runs as its own Robolectric activity on the intent the
 * fragment started, and its result is handed back through answer. Each test follows the user's
 * order: permission, pick, ratio, crop, compress.
 */
package com.zentalix.breederworks.media

import android.Manifest
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.view.View
import com.yalantis.ucrop.UCropActivity
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers

class UploadTest : MediaAppTest() {

    /** A 2400x1800 photo with detail in every pixel, as a camera would give. */
    private fun writePhoto(out: java.io.OutputStream) {
        val width = 2400
        val height = 1800
        // Red follows the column, green the row and blue changes from pixel to pixel, so the JPEG
        // keeps real detail and sizes before and after compression can be compared.
        val pixels = IntArray(width * height) { Color.rgb(it % width % 256, it / width % 256, (it * 7) % 256) }
        Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 95, out)
    }

    /** Runs the crop screen the fragment started and hands its answer back; returns the crop. */
    private fun crop(): File {
        // Builds the crop screen from the started intent, only peeked at, so that answer can still
        // take it afterwards.
        val cropScreen = Robolectric.buildActivity(UCropActivity::class.java, nextStarted()).create().get()
        val result = shadowOf(cropScreen)
        // When the crop fails, the assertion message is uCrop's error stack trace.
        assertEquals(com.yalantis.ucrop.UCrop.getError(result.resultIntent)?.stackTraceToString(), ok, result.resultCode)
        answer(result.resultCode, result.resultIntent)
        // The crop's output uri is a file uri, so its path is the cropped file.
        return File(com.yalantis.ucrop.UCrop.getOutput(result.resultIntent)!!.path!!)
    }

    /**
     * Decodes bounds only, reading the size without loading the pixels.
     */
    private fun size(file: File) = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        .also { BitmapFactory.decodeFile(file.path, it) }.let { it.outWidth to it.outHeight }

    private fun pickFromGallery() {
        // Granting the permission first lets the upload button go straight to the picker.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        activity.findViewById<View>(R.id.btn_upload).performClick()
        assertEquals(Intent.ACTION_GET_CONTENT, nextStarted().action)
        val photo = File(app.cacheDir, "picked.jpg").apply { outputStream().use(::writePhoto) }
        // Answers the picker with a file uri to the written photo, which leads on to the ratio
        // choice.
        answer(ok, Intent().setData(Uri.fromFile(photo)))
        waitForDialog("Select Aspect Ratio")
    }

    @Test
    fun galleryImageIsCroppedCompressedAndUploadedFirstInTheGrid() {
        launch()
        pickFromGallery()
        choose("Free")

        val cropped = crop()
        // The free crop of the 2400x1800 photo comes back at 2048x1536, the same 4:3 shape.
        assertEquals(2048 to 1536, size(cropped))
        waitForDialog("Compress Image")
        // The prompt shows the cropped file's size in the form formatFileSize gives.
        assertTrue(dialogMessage()!!.startsWith("Image size: ${com.zentalix.breederworks.media.util.ImageCompressor.formatFileSize(cropped.length())}"))
        press(DialogInterface.BUTTON_POSITIVE)

        waitUntil("upload first in the grid") { media.size == 6 }
        val uploaded = media.first()
        // Compression makes the uploaded file smaller than the cropped one.
        assertTrue(uploaded.mediaFileSize!! < cropped.length())
        // 1920x1440 is 2048x1536 scaled by 0.9375, keeping 4:3 with the longer side at 1920.
        assertEquals(1920, uploaded.mediaWidth)
        assertEquals(1440, uploaded.mediaHeight)
        assertEquals("image/jpeg", uploaded.mediaMimeType)
    }

    @Test
    fun skippingCompressionUploadsTheCroppedOriginalAfterAWarning() {
        launch()
        pickFromGallery()
        choose("Square (1:1)")

        val cropped = crop()
        // A square crop of 2400x1800 keeps the full height, giving 1800x1800.
        assertEquals(1800 to 1800, size(cropped))
        waitForDialog("Compress Image")
        press(DialogInterface.BUTTON_NEGATIVE)
        // Declining compression asks once more before the original is uploaded.
        waitForDialog("Skip Compression?")
        press(DialogInterface.BUTTON_POSITIVE)

        waitUntil("upload first in the grid") { media.size == 6 }
        // The uploaded size equals the cropped file's length, so its bytes went up unchanged.
        assertEquals(cropped.length(), media.first().mediaFileSize)
    }

    @Test
    fun deniedGalleryPermissionGivesItsToast() {
        launch()
        activity.findViewById<View>(R.id.btn_upload).performClick()
        val request = shadowOf(activity).lastRequestedPermission
        // At the SDK level the tests run on, the gallery asks for READ_MEDIA_IMAGES.
        assertEquals(listOf(Manifest.permission.READ_MEDIA_IMAGES), request.requestedPermissions.toList())

        // Answers the permission request with a denial, as the system would.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        waitUntil("toast") { toast() == "Permission denied" }
    }

    @Test
    fun androidTwelveAndOlderPickAfterTheStoragePermission() {
        launch()
        val sdk = Build.VERSION.SDK_INT
        // SDK_INT is a static field shared by the whole run; it is set to 12L (S_V2) here and
        // restored in finally so later tests see the real level.
        ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", Build.VERSION_CODES.S_V2)
        try {
            // On 12L the storage permission is what lets the picker open.
            shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
            activity.findViewById<View>(R.id.btn_upload).performClick()
            assertEquals(Intent.ACTION_GET_CONTENT, nextStarted().action)
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", sdk)
        }
    }

    @Test
    fun leavingWhileCompressingNeitherCrashesNorToasts() {
        launch()
        pickFromGallery()
        choose("Free")
        crop()
        waitForDialog("Compress Image")
        val thrown = uncaughtDuring {
            // Starts compression and then destroys the activity straight away.
            press(DialogInterface.BUTTON_POSITIVE)
            controller.pause().stop().destroy()
            // A compressed_ file in the cache shows ImageCompressor has begun writing, so the
            // compression outlives the screen.
            waitUntil("compression under way") { app.cacheDir.list()!!.any { it.startsWith("compressed_") } }
        }
        assertEquals(emptyList<Throwable>(), thrown)
        assertEquals(null, toast())
    }

    @Test
    fun cameraPhotoGoesThroughTheFileProviderAndASquareCrop() {
        launch()
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        activity.findViewById<View>(R.id.btn_camera).performClick()

        val capture = nextStarted()
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.action)
        @Suppress("DEPRECATION")
        val photoUri = capture.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        // The capture target is a content uri served by the app's FileProvider.
        assertEquals("com.zentalix.breederworks.media.fileprovider", photoUri.authority)
        // Writes the photo through the provider, as a camera app would.
        app.contentResolver.openOutputStream(photoUri)!!.use(::writePhoto)
        // The camera answers without data; the photo is already at the uri given in EXTRA_OUTPUT.
        answer(ok, null)
        waitForDialog("Crop Image (Default: Square)")
        // Accepting the default gives the square crop, 1800x1800.
        press(DialogInterface.BUTTON_POSITIVE)

        assertEquals(1800 to 1800, size(crop()))
        waitForDialog("Compress Image")
        press(DialogInterface.BUTTON_POSITIVE)
        waitUntil("upload first in the grid") { media.size == 6 }
        // The upload keeps the crop's width of 1800.
        assertEquals(1800, media.first().mediaWidth)
    }

    @Test
    fun deniedCameraPermissionGivesItsToast() {
        launch()
        activity.findViewById<View>(R.id.btn_camera).performClick()
        val request = shadowOf(activity).lastRequestedPermission

        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        waitUntil("toast") { toast() == "Camera permission denied" }
    }
}
