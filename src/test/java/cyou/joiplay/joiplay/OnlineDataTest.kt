/*
 * Tests the launcher's start-up download of online data from a local stub server: the runtime
 * list, patches, the game database with its update date, and the update notifications drawn from
 * them. site builds the served tree in a temporary folder. Each test stops the server in finally
 * so that the next one can start it again.
 */
package cyou.joiplay.joiplay

import android.app.NotificationManager
import com.afollestad.materialdialogs.WhichButton
import cyou.joiplay.joiplay.activities.MainActivity
import cyou.joiplay.joiplay.utilities.RuntimeInfo
import cyou.joiplay.joiplay.utilities.checkGameUpdates
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import server.StubServer
import java.io.File

class OnlineDataTest : AppTest() {
    @get:Rule
    val tmp = TemporaryFolder()

    private val notifications get() = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications

    // The game id that each posted notification's intent opens
    private fun updateIds() = notifications.map { shadowOf(it.contentIntent).savedIntent.getStringExtra("id") }.sorted()

    private fun site(runtimes: String): File {
        val site = tmp.newFolder()
        File(site, "assets/json").mkdirs()
        // Only runtimes.json differs between tests, so a broken list can be served while the other
        // files stay valid.
        File(site, "assets/json/runtimes.json").writeText(runtimes)
        File(site, "assets/patches.json").writeText("""{"patch":1}""")
        File(site, "assets/gamedb_lastupdate.txt").writeText("2026-12-01")
        // Games 1 and 2 list versions newer than the made games' 1.0, while game 3 has no local
        // game, so only 1 and 2 should be notified.
        File(site, "assets/gamedb.xml").writeText(
            """<games><game id="1" title="One" version="1.1b" links='["https://updates.example/one"]'/>""" +
                """<game id="2" title="Two" version="1.1" links="[]"/><game id="3" title="Unknown" version="9" links="[]"/></games>"""
        )
        return site
    }

    // Starts the launcher and waits until its start-up work has tried the runtime list
    private fun startUp(): MainActivity {
        grantStorage()
        val main = startMain()
        waitFor { ShadowLog.getLogsForTag("RuntimeManager").size >= 2 }
        return main
    }

    @Test
    fun startUpFetchesTheDataAndNotifiesEachUpdateUntilIgnored() {
        game("1"); game("2")
        val server = StubServer.start(site("""[{"id":"a","name":"A","version":"1"},{"id":"b","name":"B","version":"2"}]"""), 443)
        try {
            val main = startUp()
            assertEquals(listOf("a", "b"), JoiPlay.runtimeManager.runtimes.map { it.id })
            // Patches and the update date are stored exactly as served.
            assertEquals("""{"patch":1}""", File(main.filesDir, "overrides/patches.json").readText())
            assertEquals("2026-12-01", File(main.filesDir, "gamedb_lastupdate.txt").readText())
            // Each notification opens its own game's update
            assertEquals(listOf("1", "2"), updateIds())
            val update = notifications.single { it.extras.getString("android.text")!!.contains("One 1.1b") }

            val intent = shadowOf(update.contentIntent).savedIntent
            // A second launcher started with that intent opens game 1's update dialog, which lists
            // its link.
            startMain(intent)
            assertTrue(message().contains("https://updates.example/one"))
            press(WhichButton.NEGATIVE)
            // Negative ignores this update, stored as the id and version joined by ::.
            assertEquals("""["1::1.1b"]""", File(main.filesDir, "update-ignore.json").readText())
            app.getSystemService(NotificationManager::class.java).cancelAll()
            // After the notifications are cleared, a new check posts only game 2, so the ignored
            // entry holds.
            checkGameUpdates(main)
            assertEquals(listOf("2"), updateIds())
        } finally {
            server.stop(0)
        }
    }

    @Test
    fun brokenRuntimeListOrAStoppedServerKeepsTheOldData() {
        val server = StubServer.start(site("not json"), 443)
        // Added beforehand, it must survive a list that fails to parse.
        JoiPlay.runtimeManager.runtimes.add(RuntimeInfo("old", "Old", "1"))
        try {
            startUp()
            assertEquals(listOf("old"), JoiPlay.runtimeManager.runtimes.map { it.id })
        } finally {
            server.stop(0)
        }
        // The server is stopped, so the second start-up fetches nothing; clearing the log makes
        // the wait count only this start's entries.
        ShadowLog.clear()
        val main = startUp()
        assertEquals(1, JoiPlay.runtimeManager.runtimes.size)
        // Files saved by the first start-up stay after the failed fetch.
        assertEquals("""{"patch":1}""", File(main.filesDir, "overrides/patches.json").readText())
        assertTrue(File(main.filesDir, "gamedb.xml").readText().contains("Unknown"))
    }
}
