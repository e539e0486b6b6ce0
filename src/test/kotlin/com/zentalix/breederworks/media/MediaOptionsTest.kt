/*
 * Goes through the media options dialog that a long press or the viewer's menu button opens:
 * details, assigning to a record picked from a list, unassigning, downloading through
 * DownloadManager and deleting. Each action is checked on screen, by its toast and, where it
 * changes data, on the server through the fragment's repository. Dialog fragments are looked up by
 * tag, so a null lookup means that dialog has been dismissed.
 */
package com.zentalix.breederworks.media

import android.app.DownloadManager
import android.content.DialogInterface
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.zentalix.breederworks.media.data.model.Media
import com.zentalix.breederworks.media.ui.list.AssignRecordHandler
import com.zentalix.breederworks.media.ui.list.MediaAdapter
import com.zentalix.breederworks.media.ui.list.TableInfo
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class MediaOptionsTest : MediaAppTest() {

    /**
     * The entry texts of the latest list dialog, in the order shown.
     */
    private fun options(): List<String> {
        val list = (dialog() as AlertDialog).listView
        return (0 until list.adapter.count).map { list.adapter.getItem(it).toString() }
    }

    /**
     * Lists through the fragment's repository with a limit of 100, more than the seven seeded
     * items, and keeps only the page from the returned pair.
     */
    private fun onServer(): List<Media> = runBlocking { fragment.repository.listMedia(limit = 100).getOrThrow().first }

    private fun fragmentTagged(tag: String) = activity.supportFragmentManager.findFragmentByTag(tag) as DialogFragment?

    @Test
    fun viewerShowsTheFullImageAndClosesOnceAnOptionIsChosen() {
        launch()
        gridItem("Puppy Pen").performClick()
        waitUntil("viewer") { fragmentTagged("MediaViewerDialog") != null }
        val viewer = fragmentTagged("MediaViewerDialog")!!
        // Waits until the full-size image has been loaded into the viewer.
        waitUntil("full image") { viewer.requireView().findViewById<ImageView>(R.id.full_image_view).drawable != null }

        viewer.requireView().findViewById<TextView>(R.id.menu_button).performClick()
        waitForDialog("Media Options")
        // The options dialog opens on top of the viewer, which is still showing.
        assertTrue(viewer.dialog!!.isShowing)
        choose("View Details")
        // Choosing any option closes the viewer.
        waitUntil("viewer closed") { fragmentTagged("MediaViewerDialog") == null }
    }

    @Test
    fun detailsShowTheMediaFields() {
        launch()
        val puppyPen = media.first { it.mediaTitle == "Puppy Pen" }
        openOptions("Puppy Pen")
        // Unsorted media get these four entries; assigned media get an extra Unassign.
        assertEquals(listOf("View Details", "Assign to...", "Download", "Delete"), options())
        choose("View Details")

        waitForDialog("Media Details")
        val message = dialogMessage().toString()
        // The message is matched at both ends only, leaving the size value and any lines before
        // Status unchecked.
        assertTrue(message, message.startsWith("Title: Puppy Pen\nType: image\nSize: "))
        assertTrue(message, message.endsWith("Status: unsorted\nCreated: ${puppyPen.mediaCreated}"))
    }

    @Test
    fun assignPicksARecordFilteredAndSearchedOnTheServer() {
        launch()
        openOptions("Puppy Pen")
        choose("Assign to...")
        waitForDialog("Assign Media")
        // A header entry: choosing it opens no record picker.
        choose("--- Kennel ---")
        assertNull(fragmentTagged("RecordPickerDialog"))

        openOptions("Puppy Pen")
        choose("Assign to...")
        choose("Animal (Parent)")
        val picker = fragmentTagged("RecordPickerDialog")!!
        val records = picker.requireView().findViewById<RecyclerView>(R.id.recycler_view)
        val rows = { (0 until records.childCount).map { (records.getChildAt(it) as TextView).text.toString() } }
        // Picker rows read "name · breed · gender"; the parent animals come as Bella, Max and
        // Daisy in that order.
        waitUntil("parent animals") { rows() == listOf("Bella · Labrador · Female", "Max · Labrador · Male", "Daisy · Beagle · Female") }

        picker.requireView().findViewById<EditText>(R.id.search_edit_text).setText("max")
        // Lower-case "max" still finds Max, leaving a single row.
        waitUntil("search narrows") { rows() == listOf("Max · Labrador · Male") }
        // Max is the only row left, so the first child is Max.
        records.getChildAt(0).performClick()

        waitUntil("toast") { toast() == "Media assigned successfully" }
        waitUntil("item assigned") { gridItem("Puppy Pen").findViewById<TextView>(R.id.status_text).text == "assigned" }
        val assigned = onServer().first { it.mediaTitle == "Puppy Pen" }
        // The server now holds the animal table and Max's record id 2 for this item.
        assertEquals("tblKennelAnimal" to 2, assigned.mediaAssignedTo to assigned.mediaAssignedId)
        assertNull(fragmentTagged("RecordPickerDialog"))
    }

    @Test
    fun aRecordWithoutANumericIdIsRefused() {
        launch()
        // The handler gets a record with only LitterName and no LitterID key, so it has no numeric
        // id and answers with a toast.
        AssignRecordHandler(TableInfo("tblKennelLitter", "LitterID"), fragment, media.first())(mapOf("LitterName" to "Spring 2026"))

        assertEquals("Invalid record ID", toast())
    }

    @Test
    fun unassignIsOfferedForAssignedMediaAndClearsIt() {
        launch()
        library()
        waitUntil("top folders") { albums.size == 3 }
        open("Animals (1)")
        waitUntil("records") { albums == listOf("Bella (1)") }
        open("Bella (1)")
        waitUntil("record media") { media.map { it.mediaTitle } == listOf("Bella Portrait") }

        openOptions("Bella Portrait")
        // Assigned media get Unassign between Download and Delete.
        assertEquals(listOf("View Details", "Assign to...", "Download", "Unassign", "Delete"), options())
        choose("Unassign")
        waitForDialog("Unassign Media")
        press(DialogInterface.BUTTON_POSITIVE)

        waitUntil("toast") { toast() == "Media unassigned successfully" }
        waitUntil("item unsorted") { gridItem("Bella Portrait").findViewById<TextView>(R.id.status_text).text == "unsorted" }
        // The assignment is cleared on the server, not just on screen.
        assertNull(onServer().first { it.mediaTitle == "Bella Portrait" }.mediaAssignedTo)
    }

    @Test
    fun downloadAsksDownloadManagerForTheFileInDownloadsBreederWorks() {
        launch()
        val kennelFront = media.first { it.mediaTitle == "Kennel Front" }
        openOptions("Kennel Front")
        choose("Download")

        assertEquals("Download started. Check your Downloads folder.", toast())
        val downloads = shadowOf(app.getSystemService(DownloadManager::class.java))
        // requestCount - 1 is the index of the latest download request.
        val request = shadowOf(downloads.getRequest(downloads.requestCount - 1L))
        assertEquals(kennelFront.mediaFileUrl, request.uri.toString())
        // The file goes to a BreederWorks folder inside Download, named kennel_front.jpg.
        assertTrue(request.destination.path!!.endsWith("/Download/BreederWorks/kennel_front.jpg"))
    }

    @Test
    fun downloadWithoutAUrlSaysSo() {
        launch()
        (grid.adapter as MediaAdapter).submitList(listOf(media.first().copy(mediaTitle = "No URL", mediaFileUrl = "")))
        waitUntil("blank item") { media.size == 1 }
        openOptions("No URL")
        choose("Download")

        assertEquals("No file URL available", toast())
    }

    @Test
    fun deleteRemovesTheMediaAfterConfirming() {
        launch()
        openOptions("Feeding Time")
        choose("Delete")
        waitForDialog("Delete Media")
        press(DialogInterface.BUTTON_POSITIVE)

        waitUntil("toast") { toast() == "Media deleted successfully" }
        // The grid drops from five items to four.
        waitUntil("removed from the grid") { media.size == 4 }
        assertTrue(onServer().none { it.mediaTitle == "Feeding Time" })
    }
}
