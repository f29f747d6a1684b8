/*
 * Launches a tapped game. run() checks that the game folder exists and increments the stored play
 * count. It then either launches directly or, for engine types listed in the adapter's h, asks
 * EngineInstallCheck first and requests an install when the engine is missing. A missing folder
 * shows an error dialog, and any exception is logged and reported through
 * GameLaunchUtils.onLaunchFailed on Main.
 */
package cyou.joiplay.joiplay.adapters

import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import com.afollestad.materialdialogs.MaterialDialog
import cyou.joiplay.commons.models.Game
import cyou.joiplay.joiplay.JoiPlay
import cyou.joiplay.joiplay.R
import cyou.joiplay.joiplay.models.save
import cyou.joiplay.joiplay.utilities.AppLogger
import cyou.joiplay.joiplay.utilities.EngineInstallCheck
import cyou.joiplay.joiplay.utilities.GameLaunchUtils
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class StartGameTask(
    private val item: Game,
    private val adapter: GameListAdapter,
    private val view: View
) {

    // Nothing to do here; the dialog closes itself
    private fun onOkayClicked(dialog: MaterialDialog) {
    }

    private fun showMissingFolderDialog(view: View) {
            val errorDialog = MaterialDialog(view.context)
            errorDialog.title(R.string.err)
            errorDialog.message(R.string.err_game_no_exec)
            errorDialog.positiveButton(R.string.okay, click = { dialog ->
                onOkayClicked(
                    dialog
                )
            })
            errorDialog.show()
    }

    private fun requestEngineInstall(installCheck: EngineInstallCheck) {
        installCheck.requestInstall()
    }


    suspend fun run() {
            try {
                if (File(item.folder).exists()) {
                    val gameMap = JoiPlay.getGameMap()
                    val game = gameMap.map[item.id]
                    if (game != null) {
                        // playCount may be null and then counts from 0, so a first launch stores
                        // 1. Only games already in the stored map are counted.
                        game.playCount = (game.playCount ?: 0) + 1
                        gameMap.map[item.id] = game
                        save(gameMap)
                    }
                    if (adapter.h.contains(item.type)) {
                        val installCheck = EngineInstallCheck(view.context, item.type)
                        // For these types launchGame is called in the dispatcher run() was started
                        // in, while other types launch from a post to the main looper.
                        if (installCheck.isInstalled()) {
                            GameLaunchUtils.launchGame(view.context, item)
                        } else {
                            Handler(Looper.getMainLooper()).post {
                                requestEngineInstall(installCheck)
                            }
                        }
                    } else {
                        Handler(Looper.getMainLooper()).post {
                            GameLaunchUtils.launchGame(view.context, item)
                        }
                    }
                } else {
                    Handler(Looper.getMainLooper()).post {
                        showMissingFolderDialog(view)
                    }
                }
            } catch (e: Exception) {
                // The same message is logged for every exception caught here, whatever its cause,
                // and the stack trace follows it.
                AppLogger.log("Launcher : Unknown game type.")
                AppLogger.log(Log.getStackTraceString(e))
                withContext(Dispatchers.Main) {
                    GameLaunchUtils.onLaunchFailed(view.context, item.type)
                }
            }
    }
}
