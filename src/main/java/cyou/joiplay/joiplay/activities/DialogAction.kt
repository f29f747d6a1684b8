/*
 * Acts as a one-argument callback whose behaviour is picked by the action code given at
 * construction. Code 0 hands a dialog to FileManagerOnCreateAction, 1 dismisses a dialog, and 2
 * tests a file. Any other code turns notifications off in the shared settings and saves them. Each
 * branch casts the argument to its own expected type.
 */
package cyou.joiplay.joiplay.activities

import com.afollestad.materialdialogs.MaterialDialog
import cyou.joiplay.commons.models.Settings
import cyou.joiplay.joiplay.JoiPlay
import cyou.joiplay.joiplay.models.SettingsFactory
import kotlinx.serialization.json.JsonPrimitive
import java.io.File

class DialogAction(private val action: Int) : (Any?) -> Any? {
    override fun invoke(value: Any?): Any? {
        when(action) {
            0-> return FileManagerOnCreateAction.onDialogAction(value as MaterialDialog)
            1 -> {
                val dialog = value as MaterialDialog
                dialog.dismiss()
                return Unit
            }
            // Accepts directories and .joiback files
            2 -> {
                val file = value as File
                val directory = file.isDirectory
                // The extension test is case-sensitive, and directories pass whatever their name.
                // For example, backup.joiback and any folder return true, while backup.JOIBACK
                // returns false.
                return file.extension.contentEquals("joiback") or directory
            }
            else -> {
                val settings: Settings = JoiPlay.settings
                // The change goes into the shared in-memory settings, and the save call below
                // persists it.
                settings.app["hideNotifications"] = JsonPrimitive(true)
                SettingsFactory.save(settings, null)
                return Unit
            }
        }
    }
}
