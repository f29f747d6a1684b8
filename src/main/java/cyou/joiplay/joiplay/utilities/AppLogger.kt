/*
 * Appends lines to log.txt, serialized on the AppLogger object, and checks whether a game folder
 * holds an encrypted archive.
 */
package cyou.joiplay.joiplay.utilities

import android.content.Context
import cyou.joiplay.joiplay.JoiPlay
import java.io.File

/**
 * The app's log file; every line goes through log(), one writer at a time.
 */
object AppLogger {
    @Synchronized
    fun log(message: String) {
        // appendText opens and closes the file on every call.
        JoiPlay.fileHelper.logFile.appendText(message + "\n")
    }

    /**
     * An RPG Maker XP, VX or VX Ace game whose data is in an encrypted archive.
     */
    fun canDecrypt(folder: String, type: String): Boolean =
        type in listOf("rpgmxp", "rpgmvx", "rpgmvxace") && GameLaunchUtils.findRgssaFile(File(folder)) != null
}

suspend fun logCoroutine(context: Context, message: String) = AppLogger.log(message)
