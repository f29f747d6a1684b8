/*
 * Packs a game folder into a .jgp zip archive in exportDir while a non-cancelable progress dialog
 * is shown. Before zipping, it writes manifest.json and makes sure icon.png exists inside the game
 * folder, so both end up in the archive. These writes change the game folder itself and stay there
 * after the export. It then dismisses the progress dialog and shows a finished or error dialog,
 * depending on the boolean that zipFolder returns.
 */
package cyou.joiplay.joiplay.adapters

import android.content.Context
import android.widget.TextView
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.customview.customView
import com.afollestad.materialdialogs.customview.getCustomView
import com.google.android.material.progressindicator.LinearProgressIndicator
import cyou.joiplay.commons.models.Game
import cyou.joiplay.joiplay.R
import cyou.joiplay.joiplay.utilities.FileUtils
import cyou.joiplay.joiplay.utilities.ZipExtractor
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import net.lingala.zip4j.ZipFile
import java.io.ByteArrayInputStream
import java.io.File
import java.io.InputStream

internal suspend fun exportGame(
    parentDialog: MaterialDialog,
    ctx: Context,
    item: Game,
    adapter: GameListAdapter,
    exportDir: File
) {
    //Open export modal
    val exportDialog = MaterialDialog(parentDialog.context)
        .cancelable(false)
        .customView(R.layout.dialog_import_progress)
    val exportProgressBar = exportDialog.getCustomView().findViewById<LinearProgressIndicator>(R.id.progress)
    val textView = exportDialog.getCustomView().findViewById<TextView>(R.id.progress_text)
    textView.setText(ctx.getText(R.string.exporting))
    exportDialog.show()

    //Create Manifest
    val sep = File.separator
    // A null version or execFile is stored as an empty string, and the app version is taken from
    // the adapter.
    val manifest =
        Manifest(
            item.id,
            item.title,
            item.version?:"",
            adapter.appVersion,
            item.execFile ?: "",
            item.type
        )
    val manifestStr: String = Json.encodeToString(manifest)
    val manifestBytes = manifestStr.toByteArray()
    val manifestStream: InputStream = ByteArrayInputStream(manifestBytes)
    // The manifest is written into the game folder before zipping so that the archive contains it.
    FileUtils.writeStreamToFile(manifestStream, File("${item.folder}${sep}manifest.json"))

    //Check if game has icon; a game with none gets the bundled icon below
    val file = if(File(item.icon ?: "").exists()) File(item.icon!!) else File("${item.folder}${sep}${item.icon ?: "icon.png"}")
    val icFile = File("${item.folder}${sep}icon.png")
    // The copy runs only when the source is a different file that exists, and it overwrites
    // icon.png using a 2048-byte buffer.
    if (!file.absolutePath.contentEquals("${item.folder}${sep}icon.png") and file.exists()) {
        file.copyTo(icFile, true, 2048)
    }
    //Fall back to the bundled default icon
    if (!icFile.exists()) {
        FileUtils.writeStreamToFile(ctx.assets.open("iconwhite.png"), icFile)
    }

    //Start export operation
    val zipFile = exportDir.absolutePath + sep + item.id + ".jgp"
    val zip = ZipFile(zipFile)
    // zipFolder drives the dialog's progress bar and returns success. The progress dialog is
    // dismissed afterwards whatever the result.
    val exported =
        ZipExtractor.zipFolder(zip, File(item.folder),exportProgressBar)

    exportDialog.dismiss()

    //Evaluate export status
    if(exported){
        val doneDialog = MaterialDialog(ctx).apply {
            title(R.string.export_dialog_title)
            message(R.string.export_finished)
            positiveButton(R.string.close, click = { it.dismiss() })
        }
        doneDialog.show()
    } else {
        val doneDialog = MaterialDialog(ctx).apply {
            title(R.string.export_dialog_title)
            message(R.string.export_error)
            positiveButton(R.string.close, click = { it.dismiss() })
        }
        doneDialog.show()
    }
}
