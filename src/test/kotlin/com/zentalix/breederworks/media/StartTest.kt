/*
 * Checks the first screen after launch: a three-column grid holding only unsorted media, and the
 * albums menu loading its three top-level folders.
 */
package com.zentalix.breederworks.media

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zentalix.breederworks.media.ui.list.AlbumsAdapter
import org.junit.Assert.assertEquals
import org.junit.Test

class StartTest : MediaAppTest() {

    @Test
    fun startShowsUnsortedMediaInThreeColumnsAndLoadsTheFolders() {
        launch()

        assertEquals(3, (grid.layoutManager as GridLayoutManager).spanCount)
        assertEquals(setOf("unsorted"), media.map { it.mediaStatus }.toSet())
        val albums = activity.findViewById<RecyclerView>(R.id.albums_recycler_view).adapter as AlbumsAdapter
        // The folders load apart from the grid, so they are awaited on their own.
        waitUntil("folders") { albums.itemCount == 3 }
        assertEquals(listOf("Unsorted", "Animals", "Litters"), albums.currentList.map { it.name })
    }
}
