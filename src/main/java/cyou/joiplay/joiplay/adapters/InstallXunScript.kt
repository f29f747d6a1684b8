/*
 * Installs one of two bundled Ren'Py scripts as game/xun.rpy, then launches the game. xun1 is
 * chosen when the detected major version is below 8, and xun2 otherwise.
 */
package cyou.joiplay.joiplay.adapters

import android.content.Intent
import android.os.Bundle
import android.view.View
import cyou.joiplay.commons.models.Game
import cyou.joiplay.joiplay.utilities.GameLaunchUtils
import renpy.RenpyDetector
import java.io.File

internal fun installXunScript(item: Game, view: View) {
    val args = Bundle()
    val gameFolder = item.folder
    // Games before Ren'Py 8 get the legacy script
    val scriptVersionFile = File("$gameFolder/game/script_version.txt")
    val useXun1 =
        if (scriptVersionFile.exists()) {
            try {
                val versionText = scriptVersionFile.readText().trim()
                val cleanText = versionText.removePrefix("(").removePrefix(")")
                val parts = cleanText.split(",").map { it.toIntOrNull() }
                // An empty or non-numeric first field counts as version 8. For example, "(7, 4,
                // 11)" has its leading parenthesis removed, splits to a first field of 7, and so
                // selects xun1.
                val major = parts[0] ?: 8
                major < 8
            } catch (e: Exception) {
                // When the version file can't be read or parsed, detection falls back to
                // inspecting the game folder.
                RenpyDetector.isLegacyRenpy(gameFolder)
            }
        } else {
            RenpyDetector.isLegacyRenpy(gameFolder)
        }

    val assetName = if (useXun1) "renpy/xun1.rpy" else "renpy/xun2.rpy"
    view.context.assets.open(assetName).use { input ->
        File("${item.folder}/game/xun.rpy").outputStream().use { input.copyTo(it) }
    }
    GameLaunchUtils.launchGame(view.context, item, args, Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP)
}
