/*
 * Serves two roles. It is an activity result callback for MainActivity's permission launchers,
 * branching on the request code given at construction, and it is a toolbar menu listener for
 * FileManagerActivity. Each role casts the stored activity to its own type, so an instance must be
 * built with the activity that role expects. Code 0 receives the notification grant, and any other
 * code receives the map of storage grants. When every storage grant is given, and all-files access
 * is held where it is needed, the games are loaded through MainActivity.h.
 */
package cyou.joiplay.joiplay.activities

import android.content.Intent
import android.os.Build
import android.os.Environment
import android.view.MenuItem
import androidx.activity.result.ActivityResultCallback
import com.afollestad.materialdialogs.input.input
import cyou.joiplay.joiplay.R
import cyou.joiplay.joiplay.models.SettingsFactory
import com.afollestad.materialdialogs.MaterialDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import kotlinx.serialization.json.JsonPrimitive

@Suppress("UNCHECKED_CAST")
class ResultCallback<T>(private val activity: AppCompatActivity, private val requestCode: Int) :
        ActivityResultCallback<T>, Toolbar.OnMenuItemClickListener {

    override fun onActivityResult(result: T) {
        val activity = activity as MainActivity

        when(requestCode){
            0-> {
                result as Boolean
                // A refusal sets a settings flag and saves it, while a grant changes nothing.
                if (!result) {
                    activity.settings.app["hideNotificationPermissionDialog"] = JsonPrimitive(true)
                    SettingsFactory.save(activity.settings, null)
                }
            }
            // Storage permissions result
            else -> {
                result as Map<String, Boolean>

                // An empty map counts as all granted, because all returns true when there are no
                // entries.
                val allGranted = result.all {it.value }
                if (allGranted) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        // On Android 11+ (API level 30+), we need special permission
                        if (Environment.isExternalStorageManager()) {
                            // Permission is granted for all files access
                            MainActivity.h()
                        } else {
                           // The runtime grants are held but all-files access is not, so
                           // UiRunnable code 2 is posted.
                           activity.runOnUiThread(UiRunnable(activity, 2))
                        }
                    } else {
                        MainActivity.h()
                    }
                } else {
                    // Any refused permission ends in s, which records the refusal.
                    activity.s()
                }}
        }

    }

    override fun onMenuItemClick(item: MenuItem): Boolean {
        // Valid only when this callback was built with a FileManagerActivity; otherwise the cast
        // fails.
        val activity = activity as FileManagerActivity
         when (item.itemId){
            R.id.select_storage -> {
                val joiFile = activity.joiFile
                // Both callbacks are installed before the picker is launched, so they are in place
                // when its result arrives.
                joiFile.onCancel = DefaultFileCallback()
                joiFile.onResult = FileManagerCallback(activity, 0)
                val intent = Intent(Intent.ACTION_OPEN_DOCUMENT)
                with(intent) {
                    addCategory(Intent.CATEGORY_OPENABLE)
                    // Documents of any MIME type are accepted, but only those that can be opened
                    // as a stream are listed.
                    type = "*/*"
                }
                joiFile.activity.startActivityForResult(intent, 61715)
                return true
            }
            R.id.go_back->
            {
                // Finishes the file manager and starts a new MainActivity without clearing the
                // task.
                activity.finish()
                activity.startActivity(Intent(activity,MainActivity::class.java))

                return true
            }
            R.id.createFolderFileManager ->
            {
                val dialog = MaterialDialog(activity)
                dialog.message(R.string.folder_name)
                // The entered name goes to FolderNameCallback, and the positive button confirms
                // the input.
                dialog.input(callback = FolderNameCallback(activity))
                dialog.positiveButton(res = R.string.alright)
                dialog.show()

                return true
            }

        }
        // Unhandled items return false so that other handlers can process them.
        return false
    }
}
