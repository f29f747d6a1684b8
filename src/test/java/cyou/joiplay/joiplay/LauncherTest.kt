/*
 * Tests the launcher's first screen: stored games shown with titles and icons in the theme's
 * colour, and storage access asked for when it is missing. Native graphics mode lets icons be
 * decoded and their pixels read.
 */
package cyou.joiplay.joiplay

import android.app.AppOpsManager
import android.graphics.drawable.ColorDrawable
import android.provider.Settings
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.MaterialToolbar
import cyou.joiplay.commons.theme.ThemeManager
import cyou.joiplay.joiplay.activities.ResultCallback
import cyou.joiplay.joiplay.adapters.GameListAdapter
import cyou.joiplay.joiplay.models.SettingsFactory
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import java.io.File
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import android.graphics.drawable.BitmapDrawable

@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LauncherTest : AppTest() {
    @Test
    fun listsStoredGamesWithTitlesIconsAndThemeColour() {
        // Saved before the launcher starts, so the toolbar is given primary colour 336699, drawn
        // as opaque 0xFF336699.
        JoiPlay.settings.theme = ThemeManager.ThemeConfig(primaryColor = "336699")
        SettingsFactory.save(JoiPlay.settings, null)
        grantStorage()
        // This game's icon becomes an absolute path and the map is saved again, while the next
        // game names its icon relative to its folder, so both ways are covered.
        game("file", icon = "ICON", files = arrayOf("cover.png"))
            .apply { icon = "$folder/cover.png" }.also { JoiPlay.getGameMap().map[it.id] = it; JoiPlay.saveGameMap() }
        game("relative", icon = "art/icon.png", files = arrayOf("art/icon.png"))
        game("default")
        for (png in listOf("file/cover.png", "relative/art/icon.png")) {
            // game() wrote each file's name as its text, so real PNG bytes from the assets replace
            // them for the icons to decode.
            File(sdcard, "JoiPlay/games/$png").outputStream().use { app.assets.open("icon.png").copyTo(it) }
        }
        val main = startMain()
        waitFor { adapter.itemCount == 3 }

        assertEquals(0xFF336699.toInt(), (main.findViewById<MaterialToolbar>(R.id.toolbar).background as ColorDrawable).color)
        val list = main.findViewById<RecyclerView>(R.id.games)
        list.measure(0, 0); list.layout(0, 0, 1080, 1920)
        assertEquals(listOf("Game file", "Game relative", "Game default"), adapter.a.map { it.title })
        // Icons load after binding, so the wait lasts until every row's image has a drawable.
        waitFor { (0 until 3).all { (list.findViewHolderForAdapterPosition(it) as GameListAdapter.GLViewHolder).icon.drawable != null } }
        assertEquals("Game relative", (list.findViewHolderForAdapterPosition(1) as GameListAdapter.GLViewHolder).title.text)
        // The default icon takes the theme's colour
        val default = (list.findViewHolderForAdapterPosition(2) as GameListAdapter.GLViewHolder).icon.drawable as BitmapDrawable
        assertEquals(0xFF4FC3F7.toInt(), default.bitmap.getPixel(default.bitmap.width / 2, default.bitmap.height / 2))
    }

    @Test
    fun deniedStoragePermissionsAreAskedForThenReported() {
        game("a")
        val main = startMain()
        // Without granted storage, the launcher asks for permissions and lists no games.
        waitFor { shadowOf(main).lastRequestedPermission != null }
        assertTrue(shadowOf(main).lastRequestedPermission.requestedPermissions.contains("android.permission.READ_MEDIA_IMAGES"))
        assertEquals(0, adapter.itemCount)

        // Hands a denial straight to the permission callback instead of going through the system
        // dialog.
        ResultCallback<Map<String, Boolean>>(main, 1).onActivityResult(mapOf("android.permission.READ_MEDIA_IMAGES" to false))
        assertTrue(main.permissionDenied)
        assertTrue(message().contains("denied"))
    }

    @Test
    fun grantedWithoutAllFilesAccessAsksForIt() {
        grantStorage()
        // Storage is granted but the all-files access app op is refused, so the launcher must open
        // that settings screen.
        shadowOf(app.getSystemService(AppOpsManager::class.java))
            .setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, app.applicationInfo.uid, app.packageName, AppOpsManager.MODE_ERRORED)
        val main = startMain()
        waitFor { shadowOf(main).peekNextStartedActivity() != null }
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, shadowOf(main).nextStartedActivity.action)
    }
}
