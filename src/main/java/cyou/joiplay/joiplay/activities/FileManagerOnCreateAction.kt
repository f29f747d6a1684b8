/*
 * Decides whether the file manager's intro dialog shows, and records in the stored settings that
 * it was acknowledged.
 */
package cyou.joiplay.joiplay.activities

import com.afollestad.materialdialogs.MaterialDialog
import cyou.joiplay.joiplay.JoiPlay
import cyou.joiplay.joiplay.models.SettingsFactory
import kotlinx.serialization.json.JsonPrimitive

/**
 * The file manager's first-start dialog: shown until its button is pressed once.
 */
object FileManagerOnCreateAction {
    fun runWithDialog(activity: FileManagerActivity, dialog: MaterialDialog) {
        // Only the key's presence counts, so any stored value hides the dialog; a finishing
        // activity never shows it.
        if (JoiPlay.settings.app["fileManagerIntroShown"] == null && !activity.isFinishing) dialog.show()
    }

    fun onDialogAction(dialog: MaterialDialog) {
        JoiPlay.settings.app["fileManagerIntroShown"] = JsonPrimitive(true)
        // The flag is saved at once, so it outlives the process.
        SettingsFactory.save(JoiPlay.settings, null)
        dialog.dismiss()
    }
}
