/*
 * Base for Robolectric tests that drive the app as a user would. Each test gets an external
 * storage volume, makes games on it, starts launcher activities and works their dialogs by
 * clicking real views. startMain records every activity it starts so that the @After step can wait
 * until none of their jobs has an active child. Most helpers go through idle or waitFor, which run
 * the main looper so that posted work and dialogs appear before the next check.
 */
package cyou.joiplay.joiplay

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.RuntimeEnvironment
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import cyou.joiplay.commons.models.Game
import cyou.joiplay.joiplay.activities.MainActivity
import cyou.joiplay.joiplay.adapters.GameListAdapter
import cyou.joiplay.joiplay.fragments.LauncherFragment
import cyou.joiplay.joiplay.models.GameMap
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import java.io.File

/**
 * Helpers for running the app as a user does: games made for the run, the launcher, its dialogs.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    val app: JoiPlay get() = RuntimeEnvironment.getApplication() as JoiPlay
    val sdcard: File get() = Environment.getExternalStorageDirectory()

    // As on a device, the user has an external storage volume, which the all-files access check asks
    @Before
    fun addStorageVolume() {
        ShadowEnvironment.addExternalDir("sdcard")
    }

    /**
     * Grants the storage read permissions plus the extra names, which default to the notification
     * permission; passing any names replaces that default.
     */
    fun grantStorage(vararg more: String = arrayOf("android.permission.POST_NOTIFICATIONS")) = shadowOf(app).grantPermissions(
        "android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_AUDIO",
        "android.permission.READ_MEDIA_VIDEO", "android.permission.READ_EXTERNAL_STORAGE", *more
    )

    /** A game whose folder holds the given files, stored in the game map. */
    fun game(id: String, type: String = "renpy", icon: String? = null, vararg files: String): Game {
        val folder = File(sdcard, "JoiPlay/games/$id")
        // Each file holds its own relative path as text, so a test can check that a file came
        // through by reading that path back.
        files.forEach { File(folder, it).apply { parentFile!!.mkdirs() }.writeText(it) }
        folder.mkdirs()
        val game = Game(id, "Game $id", "1.0", "game.exe", icon, folder.absolutePath, type)
        // The game goes into the in-memory map and the map is saved, so a running launcher and one
        // that reloads from disk both see it; an existing id is replaced.
        GameMap(JoiPlay.getGameMap().map.apply { put(id, game) }).save()
        return game
    }

    private val started = mutableListOf<MainActivity>()

    fun startMain(intent: Intent? = null): MainActivity {
        // Clearing the cached map makes the new launcher load it from the saved file, as on a
        // fresh start.
        JoiPlay.gameMap = null
        return Robolectric.buildActivity(MainActivity::class.java, intent).setup().get().also { started += it }
    }

    // Lets each launcher's start-up work end, so that none of it runs on into the next test
    @After
    fun finishStartUp() = waitFor { started.all { main -> main.job.children.none { it.isActive } } }

    val adapter: GameListAdapter get() = LauncherFragment.adapter!!

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    fun waitFor(what: () -> Boolean) {
        // Polls for up to 15 seconds, idling the main looper before each check and sleeping 20 ms
        // between checks; past the deadline the test fails with "timed out".
        val end = System.currentTimeMillis() + 15000
        while (true) {
            idle()
            if (what()) return
            assertTrue("timed out", System.currentTimeMillis() < end)
            Thread.sleep(20)
        }
    }

    fun dialog(): MaterialDialog {
        idle()
        // Idling first lets a dialog posted by earlier work be shown; the cast fails if the latest
        // dialog is not a MaterialDialog.
        return ShadowDialog.getLatestDialog() as MaterialDialog
    }

    /**
     * Gives the string "null" when the dialog has no message view, because toString runs on the
     * null text.
     */
    fun message(dialog: Dialog = dialog()): String =
        dialog.findViewById<TextView?>(com.afollestad.materialdialogs.R.id.md_text_message)?.text.toString()

    fun press(which: WhichButton, dialog: MaterialDialog = dialog()) {
        dialog.getActionButton(which).performClick()
        idle()
    }

    /** Long-presses a game of the launcher and picks an action of its options dialog. */
    fun pick(main: MainActivity, gameId: String, action: Int) {
        val list = main.findViewById<RecyclerView>(R.id.games)
        // Measuring and laying out make the RecyclerView bind its holders; without this,
        // findViewHolderForAdapterPosition returns null.
        list.measure(0, 0); list.layout(0, 0, 1080, 1920)
        // The position is looked up by id in the adapter's list a, so it follows the launcher's
        // order rather than the order the games were made.
        list.findViewHolderForAdapterPosition(adapter.a.indexOfFirst { it.id == gameId })!!.itemView.performLongClick()
        choose(main.getString(action))
    }

    /** Answers the document picker that the app opened with the given file. */
    fun pickFile(main: MainActivity, file: File) {
        // Takes the next pending start-for-result and answers it with RESULT_OK and the file's Uri
        // as its data.
        val request = shadowOf(main).nextStartedActivityForResult
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
    }

    fun choose(text: String, dialog: MaterialDialog = dialog()) {
        // The item list is the first RecyclerView found depth-first in the dialog's window, and it
        // is laid out so that its rows exist as child views.
        val items = dialog.window!!.decorView.find()!!
        items.measure(0, 0); items.layout(0, 0, 1080, 1920)
        (0 until items.childCount).map { items.getChildAt(it) }.first { it.text() == text }.performClick()
        idle()
    }

    private fun View.find(): RecyclerView? = this as? RecyclerView
        ?: (this as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { g.getChildAt(it).find() } }

    /**
     * Returns the first TextView's text in depth-first order, so a row is matched by its first
     * text only.
     */
    private fun View.text(): String? = (this as? TextView)?.text?.toString()
        ?: (this as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { g.getChildAt(it).text() } }
}
