/*
 * Moves each game flagged as scoped into JoiPlay/games/<id> on external storage, one at a time.
 * The game map is saved after each move. It stops at the first failure or shortage of space.
 * Dialog work is posted to the main looper, so the file walking and moving can run on a background
 * thread.
 */
package cyou.joiplay.joiplay.utilities

import android.content.Context
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.os.StatFs
import android.util.Log
import cyou.joiplay.joiplay.JoiPlay
import cyou.joiplay.joiplay.R
import cyou.joiplay.joiplay.models.GameMapLoader
import cyou.joiplay.joiplay.models.save
import cyou.joiplay.commons.models.Game
import com.afollestad.materialdialogs.MaterialDialog
import java.io.File

fun moveToExternalStorage(progressDialog: MaterialDialog, context: Context) {
    val gameMap = JoiPlay.loadGameMap()
    val scopedGames = ArrayList<Game>()
    for (entry in gameMap.map) {
        val g = entry.value
        // A null flag counts as not scoped.
        if (g.scoped == true) {
            scopedGames.add(g)
        }
    }

    // With no scoped games, no dialog is ever shown.
    if (scopedGames.size > 0) {
        Handler(Looper.getMainLooper()).post {
            progressDialog.show()
        }
        for (g in scopedGames) {
            val srcPath = File(g.folder)
            val dstPath =
                File(Environment.getExternalStorageDirectory().absolutePath + "/JoiPlay/games/" + g.id)
            var size: Long = 0
            // Sums the lengths of files at every depth; directories add nothing.
            srcPath
                .walkTopDown()
                .forEach {
                    if (it.isFile) {
                        size += it.length()
                    }
                }

            // Free space is measured on external storage, where the games go, and must be strictly
            // greater than the folder size. For example, 4096 free blocks of 4096 bytes allow any
            // folder under 16 MiB.
            val stat = StatFs(Environment.getExternalStorageDirectory().path)
            val bytes = stat.availableBlocksLong * stat.blockSizeLong
            if (bytes > size) {
                // On failure the dialog is dismissed and the function returns. Games moved before
                // this one stay moved and saved, and the rest stay scoped.
                try {
                    dstPath.mkdirs()
                    FileUtils.moveFolder(srcPath, dstPath)
                    srcPath.deleteRecursively()
                } catch (e: Exception) {
                    Log.d("LauncherUtils", Log.getStackTraceString(e))
                    Handler(Looper.getMainLooper()).post {
                        progressDialog.dismiss()
                    }
                    return
                }
                // The game's fields change only after the move succeeds.
                g.folder = dstPath.absolutePath
                g.scoped = false
                // Update game
                val gMap = GameMapLoader.load()
                gMap.map[g.id] = g
                gMap.save()
                JoiPlay.gameMap = gMap
            } else {
                // A shortage shows the same message as a full success, then stops with the
                // remaining games unmoved.
                Handler(Looper.getMainLooper()).post {
                    progressDialog.dismiss()

                    MaterialDialog(context)
                        .message(R.string.move_to_external_storage)
                        .positiveButton(res = R.string.ok) {
                            it.dismiss()
                        }
                        .show()
                }

                return
            }
        }
        // Reached only after every scoped game has moved.
        Handler(Looper.getMainLooper()).post {
            progressDialog.dismiss()

            MaterialDialog(context)
                .message(R.string.move_to_external_storage)
                .positiveButton(res = R.string.ok) {
                    it.dismiss()
                }
                .show()
        }
    }
}
