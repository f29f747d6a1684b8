/*
 * Small callbacks for the file manager's pickers and its name dialog, each acting on a
 * FileManagerActivity through its show().
 */
package cyou.joiplay.joiplay.activities

import com.afollestad.materialdialogs.MaterialDialog
import java.io.File

// Nothing picked: nothing changes
class DefaultFileCallback : () -> Unit {
    override fun invoke() {}
}

// The folder of the picked storage becomes the one shown
class FileManagerCallback(private val activity: FileManagerActivity, private val type: Int) : (File) -> Unit {
    /**
     * A picked file shows the folder that holds it; for example, /sdcard/a.zip shows /sdcard.
     */
    override fun invoke(file: File) = activity.show(if (file.isDirectory) file else file.parentFile!!)
}

// Creates the named folder in the one shown
class FolderNameCallback(private val activity: FileManagerActivity) : (MaterialDialog, CharSequence) -> Unit {
    override fun invoke(dialog: MaterialDialog, name: CharSequence) {
        // mkdirs also creates missing parents, so a name like a/b makes two levels; the list is
        // then redrawn.
        File(activity.folder, name.toString()).mkdirs()
        activity.show(activity.folder)
    }
}
