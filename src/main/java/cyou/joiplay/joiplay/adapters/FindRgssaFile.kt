/*
 * Hands the game's folder to GameLaunchUtils for the RGSSA lookup, which may return null.
 */
package cyou.joiplay.joiplay.adapters

import cyou.joiplay.commons.models.Game
import cyou.joiplay.joiplay.utilities.GameLaunchUtils
import java.io.File

internal fun findRgssaFile(item: Game): File? =
    GameLaunchUtils.findRgssaFile(File(item.folder))
