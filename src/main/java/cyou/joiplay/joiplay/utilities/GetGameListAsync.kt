/*
 * Returns GameLaunchUtils.loadGameList() directly, running on the calling thread.
 */
package cyou.joiplay.joiplay.utilities

import cyou.joiplay.commons.models.Game

fun getGameListAsync(): ArrayList<Game> {
    return GameLaunchUtils.loadGameList()
}
