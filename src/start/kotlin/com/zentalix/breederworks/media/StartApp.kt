package com.zentalix.breederworks.media

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import java.io.File
import org.junit.Test
import org.robolectric.annotation.Config

/**
 * The app's start, as the README gives it (`mvn test -Dtest=StartApp`): the stand-in server from
 * stubs/ and MainActivity under Robolectric against it. It prints what the first screen shows and
 * writes a screenshot of it to target/start-screen.png.
 */
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartApp : MediaAppTest() {

    @Test
    fun start() {
        launch()
        waitUntil("grid images") { (0 until grid.childCount).all { grid.getChildAt(it).findViewById<ImageView>(R.id.image_view).drawable != null } }

        val root = activity.window.decorView
        println("${activity.getString(R.string.app_name)}: ${media.size} media in the grid")
        print(root, "")
        val screenshot = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(screenshot))
        File("target/start-screen.png").outputStream().use { screenshot.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: target/start-screen.png")
    }

    private fun print(view: View, indent: String) {
        if (view.visibility != View.VISIBLE) return
        when (view) {
            is TextView -> if (view.text.isNotEmpty()) println("$indent${view.javaClass.simpleName}: ${view.text}")
            is ImageView -> println("${indent}Image ${view.drawable?.let { "${it.intrinsicWidth}x${it.intrinsicHeight}" } ?: "(none)"}")
            is ViewGroup -> (0 until view.childCount).forEach { print(view.getChildAt(it), "$indent  ") }
        }
    }
}
