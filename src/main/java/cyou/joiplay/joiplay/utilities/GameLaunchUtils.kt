/*
 * Starts games and reports failures. launchGame records the game and picks a target by type:
 * either a plugin package's RUN_GAME action or the app's own runtime activity. It then sends the
 * game's fields as extras. runGame and the scripts menu wrap it, logging or showing a dialog when
 * it fails. parseVersion and loadGameList serve the library.
 */
package cyou.joiplay.joiplay.utilities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.list.listItems
import cyou.joiplay.commons.models.Game
import cyou.joiplay.joiplay.JoiPlay
import cyou.joiplay.joiplay.R
import java.io.File

object GameLaunchUtils {
    /**
     * The engine plugin app of each type that needs one (GameListAdapter.h); other types run in
     * the app's own runtime.
     */
    val plugins = mapOf(
        "rpgmxp" to "cyou.joiplay.rpgm.xp",
        "rpgmvx" to "cyou.joiplay.rpgm.vx",
        "rpgmvxace" to "cyou.joiplay.rpgm.vxace",
        "mkxp-z" to "cyou.joiplay.mkxpz"
    )

    // The custom script that the RPG Maker engines can launch with
    private const val MAP_OPTIMIZER = "mapoptimizer.rb"

    // The game of the latest launch request, which the scripts menu launches again
    private var lastGame: Game? = null

    data class Version(val value: Double, val tag: String)

    fun launchGame(context: Context, game: Game, args: Bundle = Bundle(), flags: Int = 0) {
        /**
         * Recorded before starting, so even a failed launch becomes the game the scripts menu
         * offers.
         */
        lastGame = game
        val plugin = plugins[game.type]
        /**
         * Without a plugin, the type also travels as "target" to the explicit activity.
         */
        val intent =
            if (plugin != null) Intent("cyou.joiplay.action.RUN_GAME").setPackage(plugin)
            else Intent(context, com.bz.joiplay.MainActivity::class.java).putExtra("target", game.type)
        intent.putExtra("id", game.id)
            .putExtra("title", game.title)
            .putExtra("folder", game.folder)
            .putExtra("execFile", game.execFile)
            .putExtra("type", game.type)
            .putExtra("args", args)
            .addFlags(flags)
        /**
         * Throws when no activity matches, as when the plugin app is missing; runGame and the
         * scripts menu catch this.
         */
        context.startActivity(intent)
    }

    fun runGame(context: Context, game: Game) {
        try {
            launchGame(context, game)
        } catch (e: Exception) {
            AppLogger.log("Launcher : " + e.message)
            onLaunchFailed(context, game.type)
        }
    }

    fun presentScriptsMenu(context: Context, type: String) {
        // If nothing has been launched yet in this process, no menu is shown.
        val game = lastGame ?: return
        MaterialDialog(context).show {
            title(R.string.custom_scripts)
            // Only plugin types list the script; other types get an empty menu. The picked script
            // travels in args as customScript.
            listItems(items = if (type in plugins) listOf(MAP_OPTIMIZER) else emptyList()) { _, _, script ->
                try {
                    launchGame(context, game, Bundle().apply { putString("customScript", script.toString()) })
                } catch (e: Exception) {
                    onLaunchFailed(context, type)
                }
            }
        }
    }

    fun onLaunchFailed(context: Context, type: String) {
        MaterialDialog(context).show {
            title(R.string.err)
            message(text = context.getString(R.string.err_launch_failed, type))
            positiveButton(R.string.okay)
        }
    }

    /**
     * The names are tried in this order, and the first that is a regular file wins.
     */
    fun findRgssaFile(folder: File): File? =
        listOf("Game.rgssad", "Game.rgss2a", "Game.rgss3a").map { File(folder, it) }.firstOrNull { it.isFile }

    /**
     * A copy of the map's values in map order, so changing the list leaves the map alone.
     */
    fun loadGameList(): ArrayList<Game> = ArrayList(JoiPlay.getGameMap().map.values)

    /**
     * "1.2b" gives 1.2 and "b": the leading number is the value, the rest the tag.
     */
    fun parseVersion(version: String?): Version {
        val text = version?.trim().orEmpty()
        // The number must start the text. "v1.0" gives 0.0 and tag "v1.0", "1.2.3" gives 1.2 and
        // tag ".3", and null or "" gives 0.0 and "". As a Double, "1.10" equals "1.1".
        val number = Regex("^\\d+(\\.\\d+)?").find(text)?.value.orEmpty()
        return Version(number.toDoubleOrNull() ?: 0.0, text.removePrefix(number))
    }
}
