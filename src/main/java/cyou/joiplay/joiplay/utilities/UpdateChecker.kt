/*
 * Reads the game DB XML in filesDir into GameEntry values, one per game element, in document
 * order.
 */
package cyou.joiplay.joiplay.utilities

import android.content.Context
import org.w3c.dom.Element
import java.io.File
import javax.xml.parsers.DocumentBuilderFactory

/**
 * One game of the game DB; links is a JSON array of URLs.
 */
data class GameEntry(val id: String, val title: String, val version: String, val links: String)

object UpdateChecker {
    // The downloaded game DB, as MainActivity.i() stores it
    fun dbFile(context: Context) = File(context.filesDir, "gamedb.xml")

    /**
     * Reads <game id="" title="" version="" links=""/> elements; a missing or broken DB gives none.
     */
    fun loadEntries(context: Context): List<GameEntry> = try {
        // getElementsByTagName finds game elements at any depth, not only the root's children.
        val games = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(dbFile(context))
            .getElementsByTagName("game")
        (0 until games.length).map {
            val game = games.item(it) as Element
            // getAttribute gives "" for a missing attribute, so no field is ever null, though it
            // may be blank.
            GameEntry(game.getAttribute("id"), game.getAttribute("title"), game.getAttribute("version"), game.getAttribute("links"))
        }
    } catch (e: Exception) {
        emptyList()
    }
}
