/*
 * Stores the game map as JSON in games.json and reads it back, using a shared lenient decoder that
 * ignores unknown keys.
 */
package cyou.joiplay.joiplay.models

import cyou.joiplay.commons.models.Game
import cyou.joiplay.joiplay.JoiPlay
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

private val json = Json { ignoreUnknownKeys = true }

/**
 * The stored games by id, in the launcher's order.
 */
@Serializable
class GameMap(val map: MutableMap<String, Game>) {
    /**
     * The full name is needed: an unqualified save(this) would call this method again.
     */
    fun save() = cyou.joiplay.joiplay.models.save(this)
}

object GameMapLoader {
    /**
     * A missing or unreadable file gives an empty map.
     */
    fun load(): GameMap = try {
        json.decodeFromString(GameMap.serializer(), JoiPlay.fileHelper.gameMapFile.readText())
    } catch (e: Exception) {
        GameMap(LinkedHashMap())
    }
}

fun save(gameMap: GameMap) {
    // Fields left at their defaults are omitted and palette is transient; decoding restores them.
    JoiPlay.fileHelper.gameMapFile.writeText(json.encodeToString(GameMap.serializer(), gameMap))
}
