/*
 * Asks AppLogger whether the game's folder and type allow decryption.
 */
package cyou.joiplay.joiplay.adapters

import cyou.joiplay.commons.models.Game
import cyou.joiplay.joiplay.utilities.AppLogger

internal fun detectDecrypt(item: Game): Boolean =
    AppLogger.canDecrypt(item.folder, item.type)
