/*
 * Runs the launcher once on a prepared storage tree and saves its window as a PNG.
 */
package cyou.joiplay.joiplay

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.recyclerview.widget.RecyclerView
import org.junit.Test
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowEnvironment
import java.io.File

/**
 * The app's start (README): the device's external storage is target/sdcard; the files of
 * -Dstart.files are placed first (its files/ into the app's files dir, its sdcard/ into external
 * storage). It opens the LAUNCHER activity with storage access granted, lets it settle and saves a
 * screenshot of its window to -Dstart.shot (default target/start.png).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp : AppTest() {
    @Test
    fun start() {
        // Set before anything reads sdcard, with gamesDir pointed there too, so games placed under
        // target/sdcard are found.
        ShadowEnvironment.setExternalStorageDirectory(File("target/sdcard").absoluteFile.toPath())
        JoiPlay.gamesDir = File(sdcard, "JoiPlay/games")
        System.getProperty("start.files")?.let {
            // Overwrite is on, so files left by an earlier run are replaced.
            File(it, "files").copyRecursively(app.filesDir, true)
            File(it, "sdcard").copyRecursively(sdcard, true)
        }
        grantStorage()
        val main = startMain()
        val list = main.findViewById<RecyclerView>(R.id.games)
        waitFor { adapter.itemCount == JoiPlay.getGameMap().map.size }
        val root = main.window.decorView.rootView
        // A new layout on each poll lets rows bind and icons load; the wait ends once every shown
        // row has an icon.
        waitFor {
            root.requestLayout(); idle()
            (0 until list.childCount).all { (list.getChildViewHolder(list.getChildAt(it)) as cyou.joiplay.joiplay.adapters.GameListAdapter.GLViewHolder).icon.drawable != null }
        }
        val shot = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        // Drawing the root view captures the whole window, toolbar included.
        root.draw(Canvas(shot))
        File(System.getProperty("start.shot", "target/start.png")).outputStream().use { shot.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
