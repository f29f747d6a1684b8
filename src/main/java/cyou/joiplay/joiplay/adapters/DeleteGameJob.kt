/*
 * Deletes a game from the launcher after its confirmation dialog. It swaps that dialog for a
 * progress dialog, removes the game's files and then drops the item from the adapter. Any
 * exception closes the progress dialog and logs the stack trace rather than propagating.
 */
package cyou.joiplay.joiplay.adapters

import android.util.Log

import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.checkbox.isCheckPromptChecked

import cyou.joiplay.commons.models.Game
import cyou.joiplay.joiplay.JoiPlay
import cyou.joiplay.joiplay.utilities.AppLogger
import cyou.joiplay.joiplay.utilities.FileUtils

import java.io.File

suspend fun GameListAdapter.deleteGame(
    dialog: MaterialDialog,
    progDialog: MaterialDialog,
    item: Game,
    gameFolder: File,
    adapter: GameListAdapter
) {

    try {
        dialog.dismiss()
        progDialog.show()

        // Non-scoped games keep a data folder named by the game id under the games directory, and
        // it is always removed.
        if (item.scoped != true) {
            val deletedFolder = JoiPlay.gamesDir!!.absolutePath + File.separator + item.id
            val folder = File(deletedFolder)
            FileUtils.delete(folder)
        }

        // Scoped games always lose their folder; other games lose it only when the dialog's
        // checkbox was ticked.
        if (dialog.isCheckPromptChecked() or (item.scoped == true)) {
            // Remove game folder
            FileUtils.delete(gameFolder)
        }

        // The callback runs while the item is still in the list.
        adapter.onGameDeleted(item)
        adapter.items.remove(item)
        adapter.notifyDataSetChanged()

        AppLogger.log("Launcher : " + item.title + " is removed from launcher.")
        progDialog.dismiss()

    } catch (e: Exception) {
        progDialog.dismiss()
        AppLogger.log("Launcher : " + Log.getStackTraceString(e))
    }

}
