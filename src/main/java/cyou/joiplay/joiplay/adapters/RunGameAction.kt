/*
 * Forwards a run request for the game to GameLaunchUtils using the view's context.
 */
package cyou.joiplay.joiplay.adapters

import android.view.View
import cyou.joiplay.commons.models.Game
import cyou.joiplay.joiplay.utilities.GameLaunchUtils

internal fun runGameAction(view: View, item: Game) {
    GameLaunchUtils.runGame(view.context, item)
}
