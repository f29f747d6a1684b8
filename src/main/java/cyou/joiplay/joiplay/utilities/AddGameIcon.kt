/*
 * Copies the bundled asset icon.png to iconFile; any failure is silently ignored.
 */
package cyou.joiplay.joiplay.utilities

import android.content.Context
import java.io.File

suspend fun addGameIcon(context: Context, iconFile: File) {
    return try {
        FileUtils.copyStream(context.assets.open("icon.png"), iconFile)
    } catch (e: Exception) {
        return
    }
}
