/*
 * Saves the game map to games.json through JoiPlay, loading it first if needed.
 */
package repository

import cyou.joiplay.joiplay.JoiPlay

object GameRepository {
    fun save() = JoiPlay.saveGameMap()
}
