/*
 * Imports a game from a zip archive. RGA reads the game's metadata, then the archive is extracted
 * while a progress dialog that can't be cancelled is shown. An icon is written and, if the id is
 * new, the game is added to the saved game map. The outcome comes back through two Ref flags:
 * idExist is set when the adapter already lists the id, and succ is set when the import finishes.
 * One of three message dialogs follows, then onAdd runs.
 */
package cyou.joiplay.joiplay.utilities

import android.content.Context
import android.os.Environment
import android.util.Log
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.customview.customView
import com.afollestad.materialdialogs.customview.getCustomView
import com.google.android.material.progressindicator.LinearProgressIndicator
import cyou.joiplay.commons.models.Game
import cyou.joiplay.joiplay.JoiPlay
import cyou.joiplay.joiplay.R
import cyou.joiplay.joiplay.adapters.GameListAdapter
import com.afollestad.materialdialogs.MaterialDialog
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.jvm.internal.Ref
import net.lingala.zip4j.ZipFile
import java.io.File

/**
 * True only when some ancestor of target's canonical path equals base's canonical path, so target
 * equal to base gives false. Canonical paths resolve "..", so an id of "../x" becomes JoiPlay/x,
 * whose ancestors never reach games.
 */
private fun isWithinFolder(base: File, target: File): Boolean {
    val basePath = base.canonicalFile
    var current: File? = target.canonicalFile.parentFile
    while (current != null) {
        if (current == basePath) return true
        current = current.parentFile
    }
    return false
}

suspend fun addGame(
    context: Context,
    file: ZipFile,
    recyclerView: RecyclerView,
    idExist: Ref.BooleanRef,
    succ: Ref.BooleanRef,
    onAdd: () -> Unit
) {

    val progressDialog = MaterialDialog(context).cancelable(false).customView(R.layout.dialog_progress)

    val indicator = progressDialog
        .getCustomView()
        .findViewById<LinearProgressIndicator>(R.id.progress_indicator)

    progressDialog.show()
    try {
        // A null game skips every step below and leaves both flags as the caller passed them.
        val game: Game? = RGA.getGameAsync(file)

        if (game != null) {
            val adapter = recyclerView.adapter as GameListAdapter
            // Iterates a copy of the adapter's list. This loop only ever sets idExist to true, so
            // a true passed in stays true.
            for (g in adapter.games.toList()) {
                if (g.id.contentEquals(game.id)){
                    idExist.element = true
                }
            }

            val gamesDir = File(Environment.getExternalStorageDirectory().absolutePath + "/JoiPlay/games")
            val path = File(Environment.getExternalStorageDirectory().absolutePath + "/JoiPlay/games/" + game.id)
            // The exception is caught below, so this ends in the invalid-file dialog.
            if (!isWithinFolder(gamesDir, path)) {
                throw IllegalArgumentException("Invalid game id: ${game.id}")
            }

            RGA.unrgaAsync(context, file, File(game.folder), indicator)

            val fileIcon = File(path.toString() + File.separator + "icon.png")
            // Fall back to the bundled icon when the archive has none
            if (!ZipExtractor.extract(game.icon!!, file, fileIcon)) {
                withContext(Dispatchers.IO) {
                    addGameIcon(context, fileIcon)
                }
            }

            // An existing id keeps its old map entry, yet the archive is still extracted and succ
            // becomes true.
            if (!idExist.element) {
                JoiPlay.gameMap?.map?.put(game.id, game)
                JoiPlay.saveGameMap()
                val message = "Launcher : ${file.file.name} is added to the launcher"
                val logContext = JoiPlay.context!!
                Log.d("JoiPlay", message)
                // Logging runs in the background, and its handler swallows errors, so a failed log
                // write can't affect the import.
                CoroutineScope(Dispatchers.IO).launch(CoroutineExceptionHandler { _, _ -> }) {
                    logCoroutine(logContext, message)
                }
            }

            succ.element = true
        }
    } catch (e: Exception) {
        succ.element = false
        val message = "Launcher : " + Log.getStackTraceString(e)
        val logContext = JoiPlay.context!!
        Log.d("JoiPlay", message)
        CoroutineScope(Dispatchers.IO).launch(CoroutineExceptionHandler { _, _ -> }) {
            logCoroutine(logContext, message)
        }
    }

    // A null game leaves succ unchanged, so the outcome then depends on the value the caller
    // passed in. Only a successful import reports whether its id was new.
    if (!succ.element) {
        // The progress dialog is dismissed on both branches before the result message is shown.
        progressDialog.dismiss()

        MaterialDialog(context)
            .message(R.string.import_invalid_file)
            .positiveButton(res = R.string.ok) {
                it.dismiss()
            }
            .show()

    } else {
        progressDialog.dismiss()

        if (!idExist.element) {
            MaterialDialog(context)
                .message(R.string.import_success)
                .positiveButton(res = R.string.ok) {
                    it.dismiss()
                }
                .show()
        } else {
            MaterialDialog(context)
                .message(R.string.import_key_exists)
                .positiveButton(res = R.string.ok) {
                    it.dismiss()
                }
                .show()
        }
    }

    // Runs on every path as soon as the result dialog is shown, not when the user dismisses it.
    onAdd()
}
