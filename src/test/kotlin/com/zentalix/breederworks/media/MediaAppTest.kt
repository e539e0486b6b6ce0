/*
 * Base for the app tests: each test gets a fresh MediaServer started before it and shut down after
 * it, launches the real MainActivity under Robolectric, and then acts on views, dialogs and
 * activity results. Background work reaches the UI only when the main looper is idled, so most
 * helpers idle it, and waitUntil polls a condition until it holds. The server, activity and
 * controller fields are shared by a test's helpers; launch must run before any helper that reads
 * the activity, and answer needs an activity-for-result the screen has already started.
 */
package com.zentalix.breederworks.media

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.zentalix.breederworks.media.data.model.Media
import com.zentalix.breederworks.media.server.MediaServer
import com.zentalix.breederworks.media.ui.MainActivity
import com.zentalix.breederworks.media.ui.list.AlbumsAdapter
import com.zentalix.breederworks.media.ui.list.MediaAdapter
import com.zentalix.breederworks.media.ui.list.MediaListFragment
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/**
 * Runs the real application and MainActivity under Robolectric against a fresh stand-in server,
 * and drives the screen as a user would.
 */
@RunWith(RobolectricTestRunner::class)
abstract class MediaAppTest {

    /**
     * Subclasses override this to start with a server that holds no media; startServer reads it
     * before each test.
     */
    protected open val serverHasMedia = true
    /**
     * A var so that a test can replace a server it has shut down.
     */
    protected lateinit var server: MediaServer
    protected lateinit var activity: MainActivity
    /**
     * Kept so that tests can drive the lifecycle, for instance destroying the activity while work
     * is pending.
     */
    protected lateinit var controller: ActivityController<MainActivity>

    protected val app get() = RuntimeEnvironment.getApplication()
    protected val fragment
        get() = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment_activity_main) as MediaListFragment
    protected val grid: RecyclerView get() = activity.findViewById(R.id.recycler_view)
    /**
     * The list the adapter is showing, which changes only after a submitted list has been applied
     * on the main looper.
     */
    protected val media: List<Media> get() = (grid.adapter as MediaAdapter).currentList

    @Before
    fun startServer() {
        server = MediaServer(withMedia = serverHasMedia)
        server.start()
    }

    @After
    fun stopServer() {
        server.shutdown()
        // Glide keeps a process-wide instance, and tearing it down keeps one test's image loads
        // from reaching the next.
        Glide.tearDown()
    }

    /**
     * Starts MainActivity and waits until the first load has filled the grid.
     */
    protected fun launch(expectedItems: Int = 5) {
        // setup() takes the activity through create, start and resume until it is visible.
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        activity = controller.get()
        waitUntil("$expectedItems items in the grid") { media.size == expectedItems }
    }

    /**
     * Runs the main looper until the condition holds, giving background work time to post back.
     */
    protected fun waitUntil(what: String, condition: () -> Boolean) {
        // After 20 seconds the check below fails, naming what was awaited.
        val deadline = System.currentTimeMillis() + 20_000
        while (true) {
            // Runs every task posted to the main looper so far, including results posted back by
            // background work.
            shadowOf(Looper.getMainLooper()).idle()
            // Tested before the deadline, so a condition that already holds returns at once.
            if (condition()) return
            check(System.currentTimeMillis() < deadline) { "Timed out waiting for $what" }
            // Gives background threads time to work before the next idle.
            Thread.sleep(10)
        }
    }

    /**
     * Runs the block, then lets the main looper run for a second, and returns what was thrown on
     * it and left uncaught, as a crash would be.
     */
    protected fun uncaughtDuring(block: () -> Unit): List<Throwable> {
        val thrown = mutableListOf<Throwable>()
        val thread = Thread.currentThread()
        val handler = thread.uncaughtExceptionHandler
        // Collects the throwables that reach this thread's handler instead of passing them to the
        // previous handler.
        thread.uncaughtExceptionHandler = Thread.UncaughtExceptionHandler { _, e -> thrown += e }
        try {
            block()
            // 100 rounds of an idle and a 10 ms sleep, about one second, in which late callbacks
            // can still run after the block.
            repeat(100) {
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(10)
            }
        } finally {
            // Restored in finally so that later tests get the original handler back even when the
            // block throws.
            thread.uncaughtExceptionHandler = handler
        }
        return thrown
    }

    protected fun gridItem(title: String): View {
        val position = media.indexOfFirst { it.mediaTitle == title }
        // Scrolls first because the grid binds view holders only for positions on screen; the idle
        // lays them out.
        grid.scrollToPosition(position)
        shadowOf(Looper.getMainLooper()).idle()
        // The non-null assertion makes a missing row fail at this step.
        return grid.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /**
     * The dialog shown last anywhere in the app, so the helpers below act on whichever dialog
     * opened most recently.
     */
    protected fun dialog(): Dialog = ShadowDialog.getLatestDialog()

    protected fun dialogTitle(): CharSequence? =
        dialog().findViewById<TextView>(androidx.appcompat.R.id.alertTitle)?.text

    protected fun dialogMessage(): CharSequence? = dialog().findViewById<TextView>(android.R.id.message)?.text

    protected fun waitForDialog(title: String) = waitUntil("dialog $title") { dialog().isShowing && dialogTitle() == title }

    /**
     * Picks the entry with this text from the latest list dialog.
     */
    protected fun choose(text: String) {
        val list = (dialog() as AlertDialog).listView
        // first throws when no entry has this text, so the test fails at the step that chose it.
        val position = (0 until list.adapter.count).first { list.adapter.getItem(it) == text }
        // Clicking by position runs the dialog's item listener without needing a row view.
        list.performItemClick(null, position, position.toLong())
        shadowOf(Looper.getMainLooper()).idle()
    }

    protected fun press(button: Int) {
        (dialog() as AlertDialog).getButton(button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    protected fun openOptions(title: String) {
        gridItem(title).performLongClick()
        waitForDialog("Media Options")
    }

    protected val albumsCard: View get() = activity.findViewById(R.id.albums_card)
    private val albumsList get() = activity.findViewById<RecyclerView>(R.id.albums_recycler_view)
    /**
     * Labels in the form "name (count)", which is the form open expects.
     */
    protected val albums get() = (albumsList.adapter as AlbumsAdapter).currentList.map { "${it.name} (${it.count})" }

    protected fun library() {
        activity.findViewById<View>(R.id.btn_library).performClick()
    }

    /**
     * Taps the album with this label, as "name (count)", in the albums menu.
     */
    protected fun open(album: String) {
        val position = albums.indexOf(album)
        albumsList.scrollToPosition(position)
        // Waits because the scroll lays the row out only when the main looper runs.
        waitUntil("album row $album") { albumsList.findViewHolderForAdapterPosition(position) != null }
        albumsList.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    }

    protected fun toast(): String? = ShadowToast.getTextOfLatestToast()

    /**
     * Answers the activity-for-result the screen started last.
     */
    protected fun answer(resultCode: Int, data: Intent?): Intent {
        // Takes, and so removes, the next started activity-for-result; nextStarted only peeks, so
        // it can be called before this.
        val started = shadowOf(activity).nextStartedActivityForResult
        shadowOf(activity).receiveResult(started.intent, resultCode, data)
        shadowOf(Looper.getMainLooper()).idle()
        return started.intent
    }

    protected fun nextStarted(): Intent = shadowOf(activity).peekNextStartedActivityForResult().intent

    protected val ok = Activity.RESULT_OK
}
