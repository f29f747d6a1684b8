/*
 * Applies a zip patch to an installed game. run() first shows a loader dialog on Main that cannot
 * be cancelled. It then copies title, version, execFile and icon from the archive's game info onto
 * the Game when they are present and not blank, and extracts the archive into the game's folder.
 * Finally it puts the game back into the adapter and saves it to the game map before posting a
 * done dialog. The progress dialog and bar travel through Ref.ObjectRef holders, so that
 * showProgressDialog can fill them and the extraction and done dialog can read them later.
 */
package cyou.joiplay.joiplay.adapters

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.TextView
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.customview.getCustomView
import com.afollestad.materialdialogs.customview.customView
import com.google.android.material.progressindicator.LinearProgressIndicator
import cyou.joiplay.commons.models.Game
import cyou.joiplay.joiplay.R
import cyou.joiplay.joiplay.models.GameMapLoader
import cyou.joiplay.joiplay.models.save
import cyou.joiplay.joiplay.utilities.ZipExtractor
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.jvm.internal.Ref
import java.io.File
import net.lingala.zip4j.ZipFile

class ShowPatchDialogTask(
    private val file: File,
    private val item: Game,
    private val ctx: Context?,
    private val progressBar: Ref.ObjectRef<LinearProgressIndicator?>,
    private val adapter: GameListAdapter,
    private val viewHolder: GameViewHolder,
    private val progDialog: Ref.ObjectRef<MaterialDialog?>,
    private val optionsDialog: MaterialDialog,
) {
    private fun showProgressDialog(
        progDialogRef: Ref.ObjectRef<MaterialDialog?>,
        optionsDialog: MaterialDialog,
        progressBarRef: Ref.ObjectRef<LinearProgressIndicator?>,
        context: Context?
    ) {
        // The dialog is built from `optionsDialog`'s context, but the loading text comes from `ctx`.
        progDialogRef.element = MaterialDialog(optionsDialog.context)
        progDialogRef.element?.cancelable(false)
        progDialogRef.element?.customView(R.layout.dialog_loader)
        // The bar can only be found after customView has been set. If the layout lacks
        // loader_progress_bar, the reference stays null and extract receives null.
        progressBarRef.element = progDialogRef.element?.getCustomView()?.findViewById(R.id.loader_progress_bar)
        val loadingText = progDialogRef.element?.getCustomView()?.findViewById<TextView>(R.id.loading_text)
        // ctx is dereferenced with !!, so a null context throws here on the main thread.
        loadingText?.text = context!!.getText(R.string.msg_patch_game_msg)
        progDialogRef.element?.show()
    }

    private fun dismissDialog(doneDialog: MaterialDialog, dialog: MaterialDialog) {
        doneDialog.dismiss()
    }

    private fun showPatchDoneDialog(adapter: GameListAdapter, progDialogRef: Ref.ObjectRef<MaterialDialog?>, ctx: Context?) {
        adapter.notifyDataSetChanged()
        progDialogRef.element?.dismiss()
        val doneDialog = MaterialDialog(ctx!!)
        doneDialog.title(R.string.patch_title)
        doneDialog.message(R.string.patch_msg)
        doneDialog.positiveButton(R.string.okay, click = { dialog ->
            dismissDialog(doneDialog, dialog)
        })
        doneDialog.show()
    }



    suspend fun run() {
            // Shown on Main before extraction starts, so that the extraction has the progress bar.
            withContext(Dispatchers.Main) {
                showProgressDialog(progDialog, optionsDialog, progressBar, ctx)
            }
            val zf = ZipFile(file)
            val result = ZipExtractor.readGameInfo(zf)
            if (result != null) {
                if (result.title.isNotBlank()) {
                    item.title = result.title
                }
                // version, execFile and icon are nullable, so the == true check skips both null
                // and blank values; title is only checked for blankness.
                if (result.version?.isNotBlank() == true) {
                    item.version = result.version
                }
                if (result.execFile?.isNotBlank() == true) {
                    item.execFile = result.execFile
                }
                if (result.icon?.isNotBlank() == true) {
                    item.icon = result.icon
                }
            }
            // Types containing none of xp, vx or ace get the archive unpacked over the game folder
            // itself. For example, renpy goes into the folder, while rpgmvxace contains vx and
            // goes into folder/patch.
            if (item.type.contains("xp").or(item.type.contains("vx")).or(item.type.contains("ace")).not()) {
                ZipExtractor.extract(ctx!!, ZipFile(file), File(item.folder), progressBar.element)
            } else {
                ZipExtractor.extract(
                    ctx!!,
                    ZipFile(file),
                    File(item.folder + File.separator + "patch"),
                    progressBar.element
                )
            }
            // The game is put back at the row's current adapter position, and e() then reloads a
            // from storage on the main looper.
            adapter.a.removeAt(viewHolder.bindingAdapterPosition)
            adapter.a.add(viewHolder.bindingAdapterPosition, item)
            adapter.e()
            val gamesMap = GameMapLoader.load()
            gamesMap.map[item.id] = item
            save(gamesMap)
            // This is posted to the main looper because run() carries on in the caller's
            // dispatcher, which is IO when it is started from GameListAdapter.g.
            Handler(Looper.getMainLooper()).post {
                showPatchDoneDialog(adapter, progDialog, ctx)
            }
    }
}
