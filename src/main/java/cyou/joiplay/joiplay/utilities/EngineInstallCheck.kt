/*
 * Checks through PackageManager whether a game type's engine plugin app is present, and offers a
 * store link to install it.
 */
package cyou.joiplay.joiplay.utilities

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import com.afollestad.materialdialogs.MaterialDialog
import cyou.joiplay.joiplay.R

/**
 * Whether the engine plugin of a game type is installed, and the request to install it.
 */
class EngineInstallCheck(private val context: Context, private val type: String) {
    private val plugin = GameLaunchUtils.plugins[type]

    /**
     * A type missing from plugins counts as installed. Otherwise getPackageInfo throws
     * NameNotFoundException when the package is absent.
     */
    fun isInstalled(): Boolean = plugin == null || try {
        context.packageManager.getPackageInfo(plugin, 0)
        true
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }

    fun requestInstall() {
        MaterialDialog(context).show {
            title(R.string.engine_missing)
            message(text = context.getString(R.string.engine_missing_msg, type))
            positiveButton(R.string.install) {
                // A market: URI opens the store app's page for the plugin package.
                context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$plugin")))
            }
            negativeButton(R.string.close)
        }
    }
}
