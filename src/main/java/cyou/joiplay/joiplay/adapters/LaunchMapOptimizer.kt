/*
 * Launches the game with the customScript argument set to mapoptimizer.rb. If the launch throws,
 * it logs the failure and shows the scripts menu for the game's type instead.
 */
package cyou.joiplay.joiplay.adapters

import android.os.Bundle
import android.view.View
import cyou.joiplay.commons.models.Game
import cyou.joiplay.joiplay.utilities.AppLogger
import cyou.joiplay.joiplay.utilities.GameLaunchUtils

internal fun launchWithMapOptimizer(view: View, item: Game) {
    val args = Bundle()
    args.putString("customScript", "mapoptimizer.rb")
    try {
        GameLaunchUtils.launchGame(view.context, item, args)
    } catch (ex: Exception) {
        AppLogger.log("Launcher : Unknown game type.")
        GameLaunchUtils.presentScriptsMenu(view.context, item.type)
    }
}
