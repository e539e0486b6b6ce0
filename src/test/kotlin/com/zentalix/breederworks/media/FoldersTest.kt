/*
 * Covers the albums menu behind the library button: its three top-level folders, stepping from a
 * table folder into its records and then into one record's media, closing and reopening, and the
 * toasts for a failing server and for a server without media. One test destroys the activity while
 * a folder request is still unanswered.
 */
package com.zentalix.breederworks.media

import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Test

class FoldersTest : MediaAppTest() {

    @Test
    fun libraryBrowsesTablesAndRecordsAndGoesBackUp() {
        launch()

        library()
        waitUntil("menu open") { albumsCard.visibility == View.VISIBLE }
        // Counts come from the seeded server: five unsorted items and one item assigned to each
        // table.
        assertEquals(listOf("Unsorted (5)", "Animals (1)", "Litters (1)"), albums)

        open("Animals (1)")
        waitUntil("records of the table") { albums == listOf("Bella (1)") }
        open("Bella (1)")
        waitUntil("media of the record") { media.map { it.mediaTitle } == listOf("Bella Portrait") }
        // Opening a record closes the menu.
        assertEquals(View.GONE, albumsCard.visibility)

        library()
        // Reopening starts again at the top level rather than inside the table last browsed.
        waitUntil("top level in an open menu") { albums.size == 3 && albumsCard.visibility == View.VISIBLE }
        open("Unsorted (5)")
        waitUntil("unsorted media") { media.size == 5 && albumsCard.visibility == View.GONE }

        library()
        waitUntil("menu open") { albumsCard.visibility == View.VISIBLE }
        // Pressing the library button while the menu is open closes it.
        library()
        assertEquals(View.GONE, albumsCard.visibility)
    }

    @Test
    fun leavingWhileFoldersLoadNeitherCrashesNorToasts() {
        launch()
        val thrown = uncaughtDuring {
            // Holding the server's lock keeps the folder request pending while the activity is
            // paused, stopped and destroyed, so its answer can only arrive after the screen is
            // gone.
            synchronized(server) {
                library()
                controller.pause().stop().destroy()
            }
        }
        assertEquals(emptyList<Throwable>(), thrown)
        assertEquals(null, toast())
    }

    @Test
    fun aFailingServerGivesItsToast() {
        launch()
        server.shutdown()

        library()
        waitUntil("failure toast") { toast()?.startsWith("Failed to load folders: ") == true }
    }
}

class NoFoldersTest : MediaAppTest() {
    override val serverHasMedia = false

    @Test
    fun noFoldersGivesItsToast() {
        launch(expectedItems = 0)

        library()
        waitUntil("toast") { toast() == "No folders with media found" }
    }
}
