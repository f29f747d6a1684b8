/*
 * Rebuilds the global game map in the adapter's current order, saves it, then refreshes.
 */
package cyou.joiplay.joiplay.adapters

import cyou.joiplay.joiplay.JoiPlay
import cyou.joiplay.joiplay.models.GameMap

import repository.GameRepository

fun GameListAdapter.onItemClear() {
    val orderedList = this.items.associateBy({ it.id }) { it }
    JoiPlay.gameMap = GameMap(orderedList.toMutableMap())
    GameRepository.save()
    refresh()
}
