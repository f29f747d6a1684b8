/*
 * Runs one of MainActivity's permission steps, chosen by code, on whatever thread runs it. A code
 * with no branch does nothing.
 */
package cyou.joiplay.joiplay.activities

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import com.afollestad.materialdialogs.MaterialDialog
import cyou.joiplay.joiplay.R

/**
 * Permission requests of MainActivity: 2 and 6 ask for all-files access, 7 for the storage
 * permissions, 8 for notifications unless the user declined them before.
 */
class UiRunnable(private val activity: MainActivity, private val code: Int) : Runnable {
    override fun run() {
        when (code) {
            // Opens the system page for this app's all-files access; no result is awaited here.
            2, 6 -> activity.startActivity(
                Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, Uri.parse("package:" + activity.packageName))
            )
            // From API 33 the media permissions replace the storage ones, so each platform gets
            // the set it knows.
            7 -> activity.activityLauncher.launch(
                if (Build.VERSION.SDK_INT >= 33) arrayOf(
                    "android.permission.READ_MEDIA_IMAGES",
                    "android.permission.READ_MEDIA_AUDIO",
                    "android.permission.READ_MEDIA_VIDEO"
                ) else arrayOf(
                    "android.permission.WRITE_EXTERNAL_STORAGE",
                    "android.permission.READ_EXTERNAL_STORAGE"
                )
            )
            8 -> {
                val app = activity.settings.app
                // Either flag suppresses the dialog, whatever its value.
                if (app["hideNotificationPermissionDialog"] != null || app["hideNotifications"] != null) return
                MaterialDialog(activity).show {
                    message(R.string.notification_permission)
                    positiveButton(R.string.allow) {
                        // The platform prompt appears only from this button; leaving the dialog
                        // any other way asks nothing.
                        activity.notificationLauncher.launch("android.permission.POST_NOTIFICATIONS")
                    }
                    negativeButton(R.string.dont_ask_again) { DialogAction(3)(it) }
                }
            }
        }
    }
}
