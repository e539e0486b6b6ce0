/*
 * Checks the media grid's loading end to end against a running MediaServer: the progress bar
 * during the first load, paging in steps of 50, pull-to-refresh, asking again for a page that
 * failed, and the empty view. Each test drives MainActivity through the MediaAppTest helpers and
 * then polls the adapter's current list with waitUntil, because loads finish on background work
 * that reaches the screen only when the main looper runs.
 */
package com.zentalix.breederworks.media

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.zentalix.breederworks.media.server.MediaServer
import com.zentalix.breederworks.media.ui.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric

class BrowseTest : MediaAppTest() {

    /** 55 items beside the 5 seeds, so that the grid has a second page. */
    private fun storeExtras() = repeat(55) { server.store("extra_$it.jpg", byteArrayOf(1, 2, 3), "Extra $it", null, null) }

    @Test
    fun progressShowsWhileLoadingThenItemsShowTheirImageAndTitle() {
        val progressBar = { activity.findViewById<View>(R.id.progress_bar).visibility }
        // The server answers nothing while the test holds its lock.
        synchronized(server) {
            // Building the activity inside the lock leaves its first load pending, so the progress
            // bar is still visible when it is checked.
            activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            waitUntil("progress bar") { progressBar() == View.VISIBLE }
        }
        // Once the lock is released the five seeded items arrive and the progress bar is hidden.
        waitUntil("loaded grid") { media.size == 5 && progressBar() == View.GONE }

        val item = gridItem("Kennel Front")
        assertEquals("Kennel Front", item.findViewById<TextView>(R.id.title_text).text)
        waitUntil("image") { item.findViewById<ImageView>(R.id.image_view).drawable != null }
        assertEquals(View.GONE, activity.findViewById<View>(R.id.empty_view).visibility)
    }

    @Test
    fun scrollingToTheEndLoadsTheNextPageAndPullToRefreshReloadsTheFirst() {
        storeExtras()
        // 60 items are on the server and a page holds 50, so the grid starts with 50.
        launch(expectedItems = 50)

        // Scrolling by a huge distance puts the grid at its last row, which asks for the next
        // page; the remaining 10 are added after the first 50.
        grid.scrollBy(0, 1_000_000)
        waitUntil("second page") { media.size == 60 }
        // Kennel Front ends up last because the extras were stored after it, and items stored
        // later are listed first.
        assertEquals("Kennel Front", media.last().mediaTitle)

        server.store("late.jpg", byteArrayOf(1), "Late", null, null)
        val swipeRefresh = activity.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh)
        // The refresh listener is a private field of SwipeRefreshLayout, read by reflection so
        // that onRefresh runs as a pull gesture would run it.
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener")
            .apply { isAccessible = true }.get(swipeRefresh) as SwipeRefreshLayout.OnRefreshListener
        listener.onRefresh()
        // After the refresh the grid holds only the first page again, 50 of the 61 stored items,
        // with the newly stored Late first.
        waitUntil("first page again") { media.size == 50 && media.first().mediaTitle == "Late" }
    }

    @Test
    fun aFailedPageIsAskedForAgainOnTheNextScroll() {
        storeExtras()
        launch(expectedItems = 50)
        server.shutdown()

        grid.scrollBy(0, 1_000_000)
        waitUntil("failure toast") { toast() != null }
        // A new server, stocked again with the extras, answers the retry while the grid still
        // holds its first 50 items.
        server = MediaServer()
        storeExtras()
        server.start()
        // Moving away from the end and back makes the grid reach its end once more, which is what
        // asks for the failed page again.
        grid.scrollBy(0, -100)
        grid.scrollBy(0, 1_000_000)
        waitUntil("second page") { media.size == 60 }
    }
}

class EmptyBrowseTest : MediaAppTest() {
    /**
     * Read by startServer, so this test class begins with a server that holds no media.
     */
    override val serverHasMedia = false

    @Test
    fun emptyViewShowsWhenThereIsNoMedia() {
        launch(expectedItems = 0)

        waitUntil("empty view") { activity.findViewById<View>(R.id.empty_view).visibility == View.VISIBLE }
    }
}
