/*
 * Tests what the launcher does with one game: launch, engine scripts, export and import, patch,
 * delete, reorder, shortcut and details. Each test makes its games on external storage first.
 * launcher then starts the activity and waits until the adapter lists the whole map, so rows and
 * option dialogs exist before they are clicked. Results are checked through the started intents,
 * the map reloaded from disk, the game folders and the text of the dialogs shown.
 */
package cyou.joiplay.joiplay

import android.content.pm.ShortcutManager
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.checkbox.getCheckBoxPrompt
import cyou.joiplay.joiplay.activities.MainActivity
import cyou.joiplay.joiplay.fragments.LauncherFragment
import net.lingala.zip4j.ZipFile
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

class GameActionsTest : AppTest() {
    private fun launcher(): MainActivity {
        grantStorage()
        val main = startMain()
        // Waiting on the map's size instead of a fixed count works for however many games the test
        // made.
        waitFor { adapter.itemCount == JoiPlay.getGameMap().map.size }
        return main
    }

    private fun tap(main: MainActivity, position: Int) {
        val list = main.findViewById<RecyclerView>(R.id.games)
        list.measure(0, 0); list.layout(0, 0, 1080, 1920)
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    }

    @Test
    fun tapLaunchesTheRuntimeAndCountsThePlay() {
        game("g1")
        val main = launcher()
        tap(main, 0)
        // The start comes after the tap's work finishes, so the test waits for it before taking
        // the intent.
        waitFor { shadowOf(main).peekNextStartedActivity() != null }
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(com.bz.joiplay.MainActivity::class.java.name, intent.component!!.className)
        assertEquals("g1", intent.getStringExtra("id"))
        // Reloading from disk shows that the play count was saved, not only changed in memory.
        assertEquals(1, JoiPlay.loadGameMap().map["g1"]!!.playCount)
    }

    @Test
    fun missingEngineAsksForInstallAndMissingFolderReportsError() {
        // Position 0 is the rpgmxp game and position 1 is the game whose folder is removed after
        // saving, so the two taps reach the two error dialogs in order.
        game("xp", type = "rpgmxp")
        File(game("gone").folder).deleteRecursively()
        val main = launcher()
        tap(main, 0)
        waitFor { ShadowDialog.getLatestDialog() != null }
        assertTrue(message().contains("rpgmxp games is not installed"))
        tap(main, 1)
        // A count of two means the second tap showed its own dialog, which message then reads.
        waitFor { ShadowDialog.getShownDialogs().size == 2 }
        assertEquals(main.getString(R.string.err_game_no_exec), message())
    }

    @Test
    fun launchOptionsPassTheScriptToTheEngine() {
        game("xp", type = "rpgmxp")
        val renpy = game("rp", type = "renpy", files = arrayOf("game/script_version.txt"))
        // The text of script_version.txt decides which script the install option writes; for this
        // one, xun.rpy must equal the asset renpy/xun1.rpy.
        File(renpy.folder, "game/script_version.txt").writeText("(7, 4, 11)")
        val main = launcher()
        pick(main, "xp", R.string.run_map_optimizer)
        val optimized = shadowOf(main).nextStartedActivity
        assertEquals("cyou.joiplay.rpgm.xp", optimized.`package`)
        assertEquals("mapoptimizer.rb", optimized.getBundleExtra("args")!!.getString("customScript"))
        pick(main, "rp", R.string.install_xun)
        // Only the 16777216 bit of the flags is compared, so other flags on the intent don't
        // matter.
        assertEquals(16777216, shadowOf(main).nextStartedActivity.flags and 16777216)
        assertEquals(main.assets.open("renpy/xun1.rpy").reader().readText(), File(renpy.folder, "game/xun.rpy").readText())
        pick(main, "rp", R.string.install_xde)
        assertTrue(File(renpy.folder, "game/xde.rpy").exists())
    }

    @Test
    fun exportedGameImportsBackOnceAndInvalidArchivesAreRefused() {
        game("ex", files = arrayOf("game/a.txt"))
        val main = launcher()
        pick(main, "ex", R.string.export_dialog_title)
        waitFor { message().contains("exported") }
        // The archive must hold an icon.png entry even though the game was made without an icon.
        val jgp = File(sdcard, "JoiPlay/exports/ex.jgp")
        assertNotNull(ZipFile(jgp).getFileHeader("icon.png"))

        // With its folder and saved entry removed, the first import below counts as a new game.
        File(sdcard, "JoiPlay/games/ex").deleteRecursively()
        JoiPlay.getGameMap().map.clear()
        JoiPlay.saveGameMap()
        adapter.e()
        val imports = listOf(jgp, jgp, File(sdcard, "bad.zip").also { ZipFile(it).addFile(File(main.filesDir, "games.json")) })
        // The same archive is imported twice and then the zip holding only games.json, expecting
        // success, then an existing id, then an invalid file.
        for ((file, expected) in imports.zip(listOf(R.string.import_success, R.string.import_key_exists, R.string.import_invalid_file))) {
            val shown = ShadowDialog.getShownDialogs().size
            shadowOf(main).clickMenuItem(R.id.add_game)
            pickFile(main, file)
            // Each import adds two dialogs, and the last one carries the result; counting from the
            // size before the click keeps the rounds apart.
            waitFor { ShadowDialog.getShownDialogs().size == shown + 2 }
            assertEquals(main.getString(expected), message())
        }
        val game = JoiPlay.loadGameMap().map["ex"]!!
        assertEquals(listOf("Game ex", "1.0", "game.exe", "renpy"), listOf(game.title, game.version, game.execFile, game.type))
        assertEquals("game/a.txt", File(game.folder, "game/a.txt").readText())
        waitFor { adapter.itemCount == 1 }
    }

    @Test
    fun patchZipUpdatesFieldsAndFiles() {
        val game = game("p", files = arrayOf("game/script.rpy"))
        val main = launcher()
        val patch = File(main.cacheDir, "patch.zip")
        File(main.cacheDir, "manifest.json").writeText(
            """{"id":"p","name":"Patched","version":"2.0","description":"","icon":"icon.png","executable":"run.sh","type":"renpy"}"""
        )
        File(main.cacheDir, "new.rpy").writeText("new")
        ZipFile(patch).addFiles(listOf(File(main.cacheDir, "manifest.json"), File(main.cacheDir, "new.rpy")))
        pick(main, "p", R.string.patch_title)
        pickFile(main, patch)
        // Other dialogs may exist too, so the wait looks for a showing one with exactly the patch
        // message.
        waitFor { ShadowDialog.getShownDialogs().any { it.isShowing && message(it) == main.getString(R.string.patch_msg) } }
        val patched = JoiPlay.loadGameMap().map["p"]!!
        // The manifest's name, version and executable replace the game's fields, and new.rpy lands
        // in the game folder.
        assertEquals(listOf("Patched", "2.0", "run.sh"), listOf(patched.title, patched.version, patched.execFile))
        assertEquals("new", File(game.folder, "new.rpy").readText())
    }

    @Test
    fun deleteWithTheBoxCheckedRemovesEntryAndFolder() {
        val game = game("d")
        val main = launcher()
        pick(main, "d", R.string.delete)
        dialog().getCheckBoxPrompt().isChecked = true
        press(WhichButton.POSITIVE)
        waitFor { adapter.itemCount == 0 }
        assertFalse(JoiPlay.loadGameMap().map.containsKey("d"))
        assertFalse(File(game.folder).exists())
    }

    @Test
    fun draggedOrderIsStored() {
        game("a"); game("b")
        val main = launcher()
        val list = main.findViewById<RecyclerView>(R.id.games)
        list.measure(0, 0); list.layout(0, 0, 1080, 1920)
        val fragment = main.supportFragmentManager.fragments.first() as LauncherFragment
        val first = list.findViewHolderForAdapterPosition(0)!!
        // Calling the touch callback directly acts as a drag: onMove moves the first row onto the
        // second, and clearView ends the drag, after which the new order is on disk.
        fragment.touchCallback.onMove(list, first, list.findViewHolderForAdapterPosition(1)!!)
        fragment.touchCallback.clearView(list, first)
        assertEquals(listOf("b", "a"), JoiPlay.loadGameMap().map.keys.toList())
    }

    @Test
    fun shortcutIsRequestedAndDetailsShowTheEncryptedArchive() {
        game("xp", type = "rpgmxp", files = arrayOf("Game.rgss3a"))
        val main = launcher()
        pick(main, "xp", R.string.create_shortcut)
        assertEquals("xp", main.getSystemService(ShortcutManager::class.java).pinnedShortcuts.single().id)
        pick(main, "xp", R.string.details)
        // The details list the game's files, so the .rgss3a name appears in the message.
        assertTrue(message().contains("Game.rgss3a"))
    }
}
