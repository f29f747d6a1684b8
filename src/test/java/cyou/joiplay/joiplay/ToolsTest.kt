/*
 * Tests the launcher's menu tools and start-up chores: the file manager, moving scoped games to
 * external storage, backup and restore, the plugin list, the policy screens and the remembered
 * notification choices. open clicks a menu item and returns the intent it started, and the test
 * then builds that activity itself with Robolectric. Storage sizes come from ShadowStatFs, and
 * ShadowDialog is reset before a start-up so that waits see only that start's dialogs.
 */
package cyou.joiplay.joiplay

import android.content.pm.PackageManager
import android.os.Environment
import android.text.Spanned
import android.text.style.URLSpan
import android.widget.ListView
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.input.getInputField
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.textview.MaterialTextView
import cyou.joiplay.joiplay.activities.FileManagerActivity
import cyou.joiplay.joiplay.activities.MainActivity
import cyou.joiplay.joiplay.activities.PluginEditorActivity
import cyou.joiplay.joiplay.models.SettingsFactory
import kotlinx.serialization.json.JsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowStatFs
import java.io.File

class ToolsTest : AppTest() {
    private fun open(main: MainActivity, item: Int) =
        shadowOf(main).clickMenuItem(item).let { shadowOf(main).nextStartedActivity }

    @Test
    fun fileManagerBrowsesCreatesFoldersPicksStorageAndGoesBack() {
        grantStorage()
        val main = startMain()
        // The first opening shows an intro dialog, and confirming it stores fileManagerIntroShown
        // in the settings.
        val manager = Robolectric.buildActivity(FileManagerActivity::class.java, open(main, R.id.file_manager)).setup().get()
        press(WhichButton.POSITIVE)
        assertEquals(JsonPrimitive(true), JoiPlay.settings.app["fileManagerIntroShown"])

        // The toolbar is the first child of the activity's root layout, and the file list is its
        // second.
        val toolbar = (manager.findViewById<android.view.ViewGroup>(android.R.id.content).getChildAt(0) as android.view.ViewGroup).getChildAt(0) as MaterialToolbar
        toolbar.menu.performIdentifierAction(R.id.createFolderFileManager, 0)
        dialog().getInputField().setText("Saves")
        press(WhichButton.POSITIVE)
        // Folders are made in the current folder, which starts at external storage's root.
        assertTrue(File(sdcard, "Saves").isDirectory)
        val list = (toolbar.parent as android.view.ViewGroup).getChildAt(1) as ListView
        list.performItemClick(null, manager.entries.indexOfFirst { it.name == "Saves" }, 0)
        assertEquals(File(sdcard, "Saves"), manager.folder)

        toolbar.menu.performIdentifierAction(R.id.select_storage, 0)
        val picked = File(sdcard, "Download/x.zip").apply { parentFile!!.mkdirs(); writeText("x") }
        // -1 is RESULT_OK; picking a file moves the manager to that file's parent folder.
        shadowOf(manager).receiveResult(shadowOf(manager).nextStartedActivityForResult.intent, -1,
            android.content.Intent().setData(android.net.Uri.fromFile(picked)))
        assertEquals(picked.parentFile, manager.folder)

        toolbar.menu.performIdentifierAction(R.id.go_back, 0)
        assertTrue(manager.isFinishing)
        // Going back finishes the manager and starts the launcher again.
        assertEquals(MainActivity::class.java.name, shadowOf(manager).nextStartedActivity.component!!.className)
    }

    @Test
    fun scopedGamesMoveToExternalStorageWhenTheyFit() {
        val scoped = game("s").apply { scoped = true; folder = File(app.filesDir, "scoped/s").apply { mkdirs() }.absolutePath }
        File(scoped.folder, "data.bin").writeText("data")
        JoiPlay.getGameMap().map["s"] = scoped
        JoiPlay.saveGameMap()
        // The games go to external storage, so its free space is what counts
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 1000, 1000)
        // No free blocks on external storage, so the first start-up must leave the game in place
        // although internal storage has room.
        ShadowStatFs.registerStats(sdcard, 100, 0, 0)
        startUpAndWaitForMove()
        assertTrue(File(scoped.folder, "data.bin").exists())

        ShadowStatFs.registerStats(sdcard, 1000, 1000, 1000)
        startUpAndWaitForMove()
        val moved = JoiPlay.loadGameMap().map["s"]!!
        assertEquals(File(sdcard, "JoiPlay/games/s").absolutePath, moved.folder)
        assertEquals(false, moved.scoped)
        assertEquals("data", File(moved.folder, "data.bin").readText())
        assertFalse(File(scoped.folder).exists())

        // A move that fails still closes its progress dialog; the game stays where it was
        val broken = game("b").apply { this.scoped = true; folder = File(app.filesDir, "scoped/b").apply { mkdirs() }.absolutePath }
        // A link to a missing file makes copying this game fail.
        java.nio.file.Files.createSymbolicLink(File(broken.folder, "gone").toPath(), File("missing").toPath())
        JoiPlay.getGameMap().map["b"] = broken
        JoiPlay.saveGameMap()
        // finishStartUp is called directly here, so the test waits for the start-up jobs to end
        // instead of for a message.
        ShadowDialog.reset()
        startMain()
        finishStartUp()
        assertTrue(ShadowDialog.getShownDialogs().isNotEmpty() && ShadowDialog.getShownDialogs().none { it.isShowing })
        assertEquals(true, JoiPlay.loadGameMap().map["b"]!!.scoped)
    }

    private fun startUpAndWaitForMove() {
        ShadowDialog.reset()
        grantStorage()
        startMain()
        waitFor { ShadowDialog.getShownDialogs().any { it.isShowing && message(it).contains("moved") } }
    }

    @Test
    fun backupRestoresIntoAFreshAppState() {
        grantStorage()
        game("kept")
        JoiPlay.settings.app["marker"] = JsonPrimitive(7)
        val main = startMain()
        shadowOf(main).clickMenuItem(R.id.backup)
        // The backup ends with a showing dialog that names its file.
        waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        val backup = File(sdcard, "JoiPlay/backups").listFiles()!!.single()
        assertTrue(message().contains(backup.absolutePath))

        // Deleting the saved map and settings and reloading settings gives a fresh state, so the
        // restore has to bring both back.
        JoiPlay.fileHelper.gameMapFile.delete()
        JoiPlay.fileHelper.settingsFile.delete()
        JoiPlay.settings = SettingsFactory.load()
        shadowOf(main).clickMenuItem(R.id.restore)
        // The backup is picked by file name and two dialogs are confirmed; restoring ends by
        // finishing the launcher and starting a new one.
        choose(backup.name)
        press(WhichButton.POSITIVE)
        press(WhichButton.POSITIVE)
        assertTrue(main.isFinishing)
        assertEquals(MainActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        assertEquals(JsonPrimitive(7), SettingsFactory.load().app["marker"])
        assertTrue(JoiPlay.loadGameMap().map.containsKey("kept"))
    }

    @Test
    fun pluginListShowsThePluginFiles() {
        File(sdcard, "JoiPlay/plugins").mkdirs()
        listOf("b.rb", "a.rb").forEach { File(sdcard, "JoiPlay/plugins/$it").writeText(it) }
        val plugins = Robolectric.buildActivity(PluginEditorActivity::class.java, open(startMain(), R.id.plugins)).setup().get()
        // The list fills in the background; once it has both files, layout creates the rows.
        waitFor { plugins.pListView.adapter?.itemCount == 2 }
        plugins.pListView.measure(0, 0); plugins.pListView.layout(0, 0, 1080, 1920)
        // Written as b then a, so a.rb first shows that the list is sorted by name.
        assertEquals("a.rb", (plugins.pListView.getChildAt(0) as android.widget.TextView).text)
    }

    @Test
    fun policyScreensShowTheirTextWithWorkingLinks() {
        val main = startMain()
        for ((item, title) in listOf(R.id.privacy_policy to "Privacy policy", R.id.tos to "Terms of service")) {
            shadowOf(main).clickMenuItem(item)
            // A lambda, since each click replaces the shown fragment and its view must be found
            // again.
            val text = { main.supportFragmentManager.fragments.last().view as MaterialTextView }
            waitFor { text().text.startsWith(title) }
            val link = (text().text as Spanned).getSpans(0, text().length(), URLSpan::class.java).single()
            link.onClick(text())
            // Clicking the span must start an intent whose data is the link's own url.
            assertEquals(link.url, shadowOf(main).nextStartedActivity.dataString)
        }
    }

    @Test
    fun notificationChoicesAreRemembered() {
        // Passing write storage replaces the default notification permission, so the launcher asks
        // about notifications.
        grantStorage("android.permission.WRITE_EXTERNAL_STORAGE")
        var main = startMain()
        waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        press(WhichButton.POSITIVE)
        val request = shadowOf(main).lastRequestedPermission
        // Denying the request stores hideNotificationPermissionDialog in the saved settings.
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        assertEquals(JsonPrimitive(true), SettingsFactory.load().app["hideNotificationPermissionDialog"])

        // Clearing the app settings brings the notification dialog back.
        JoiPlay.settings = SettingsFactory.load().apply { app.clear() }
        ShadowDialog.reset()
        main = startMain()
        waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        press(WhichButton.NEGATIVE)
        JoiPlay.settings = SettingsFactory.load()
        assertEquals(JsonPrimitive(true), JoiPlay.settings.app["hideNotifications"])
        ShadowDialog.reset()
        startMain()
        idle()
        // With that choice stored, a third start shows no dialog.
        assertNull(ShadowDialog.getLatestDialog())
    }
}
