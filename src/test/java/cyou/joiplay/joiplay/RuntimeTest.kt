/*
 * Tests the built-in runtime activity: a game launched without an engine plugin opens it, and each
 * target extra makes setup extract into its own destination before the engine screen appears. The
 * detail lines that run returns are compared to show which extractions took place.
 */
package cyou.joiplay.joiplay

import android.content.Intent
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import util.Logger
import java.io.File
import com.bz.joiplay.MainActivity as RuntimeActivity

class RuntimeTest : AppTest() {
    // The runtime's screen: its setup's status line, then the engine stand-in
    private fun screen(runtime: RuntimeActivity) =
        runtime.findViewById<android.view.ViewGroup>(android.R.id.content).getChildAt(0) as TextView

    // Runs the built-in runtime until it hands the game to the engine; returns its setup's detail lines
    private fun run(intent: Intent): List<String> {
        // Clearing first keeps lines from an earlier run out of the result.
        ShadowLog.clear()
        val runtime = Robolectric.buildActivity(RuntimeActivity::class.java, intent).setup().get()
        waitFor { screen(runtime).text.startsWith("Engine stand-in") }
        assertTrue(screen(runtime).text.contains("game: " + intent.getStringExtra("title")))
        return ShadowLog.getLogsForTag(Logger.TAG).filter { it.type == android.util.Log.DEBUG }.map { it.msg }
    }

    @Test
    fun launchingAGameWithoutPluginRunsTheBuiltInRuntime() {
        grantStorage()
        game("g")
        val main = startMain()
        waitFor { adapter.itemCount == 1 }
        pick(main, "g", R.string.run)
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(RuntimeActivity::class.java.name, intent.component!!.className)
        val details = run(intent)
        // With no target extra there is exactly one detail line, built around the app's data dir.
        assertEquals(listOf("-21551188091143" + app.applicationInfo.dataDir + "-21559778025735"), details)
        assertEquals("renpy", RuntimeActivity.dataDirPath)
    }

    @Test
    fun eachTargetExtractsIntoItsOwnDestination() {
        // drop(1) skips the first detail line, leaving only the lines for the target's own
        // destination.
        fun target(name: String) = run(Intent(app, RuntimeActivity::class.java).putExtra("target", name).putExtra("title", "T")).drop(1)
        val external = listOf("-21899080442119" + sdcard.absolutePath + "-21907670376711")
        assertEquals(external, target("-21692922011911"))
        File(sdcard.absolutePath + "-21680037110023").mkdirs()
        // Once the folder made above exists, the same target logs no extraction.
        assertEquals(emptyList<String>(), target("-21692922011911"))
        val filesDir = app.getExternalFilesDir(null)!!.absolutePath
        // These two targets share one destination in the app's external files dir.
        assertEquals(listOf("-19914805551367$filesDir-19923395485959"), target("-19858970976519"))
        assertEquals(listOf("-19914805551367$filesDir-19923395485959"), target("-19824611238151"))
        assertEquals(emptyList<String>(), target("other"))

        // A failed extraction stops the start with its error, and the engine is not started
        fun fails(target: String, destination: File) {
            // A plain file where the destination belongs makes extraction fail with
            // FileNotFoundException, shown on the screen.
            destination.deleteRecursively(); destination.writeText("")
            val runtime = Robolectric.buildActivity(RuntimeActivity::class.java, Intent(app, RuntimeActivity::class.java).putExtra("target", target)).setup().get()
            waitFor { screen(runtime).text.contains("FileNotFoundException") }
            destination.delete()
        }
        fails("other", File(app.applicationInfo.dataDir + "-21559778025735"))
        // The folder is removed, so this target extracts again and meets the file.
        File(sdcard.absolutePath + "-21680037110023").delete()
        fails("-21692922011911", File(sdcard.absolutePath + "-21907670376711"))
    }
}
