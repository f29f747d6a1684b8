/*
 * Copies the bundled renpy/xde.rpy asset to game/xde.rpy in the game folder, truncating any
 * existing copy. It then launches the game with empty extra arguments and
 * FLAG_ACTIVITY_PREVIOUS_IS_TOP.
 */
package cyou.joiplay.joiplay.adapters

import android.content.Intent
import android.os.Bundle
import android.view.View
import cyou.joiplay.commons.models.Game
import cyou.joiplay.joiplay.utilities.GameLaunchUtils
import java.io.File

internal fun installXdeScript(view: View, item: Game) {
    val args = Bundle()
    view.context.assets.open("renpy/xde.rpy").use { input ->
        File("${item.folder}/game/xde.rpy").outputStream().use { input.copyTo(it) }
    }
    GameLaunchUtils.launchGame(view.context, item, args, Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP)
}
