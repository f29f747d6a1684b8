/*
 * Names the app's three data files under filesDir; building these File objects creates nothing on
 * disk.
 */
package cyou.joiplay.joiplay.utilities

import android.content.Context
import java.io.File

/**
 * The app's own files, all in its files dir.
 */
class FileHelper(context: Context) {
    val settingsFile = File(context.filesDir, "settings.json")
    val gameMapFile = File(context.filesDir, "games.json")
    val logFile = File(context.filesDir, "log.txt")
}
