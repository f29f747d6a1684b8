/*
 * Wraps one game-DB entry's notification. Construction registers the channel; the caller then sets
 * notification before calling show().
 */
package cyou.joiplay.joiplay.notification

import android.app.Notification
import android.content.Context
import androidx.core.app.NotificationChannelCompat
import androidx.core.app.NotificationManagerCompat
import cyou.joiplay.joiplay.R
import cyou.joiplay.joiplay.utilities.GameEntry

/**
 * The notification of one game update, posted on the "JoiPlay.GameUpdate" channel, which is
 * registered first.
 */
class GameUpdateNotification(private val context: Context, private val entry: GameEntry) {
    var notification: Notification? = null

    init {
        // Creating an existing channel again only updates its name, so every instance can repeat
        // this.
        NotificationManagerCompat.from(context).createNotificationChannel(
            NotificationChannelCompat.Builder("JoiPlay.GameUpdate", NotificationManagerCompat.IMPORTANCE_DEFAULT)
                .setName(context.getString(R.string.game_updates))
                .build()
        )
    }

    @Suppress("MissingPermission")
    fun show() {
        // entry.id must be numeric, and the same id replaces that game's earlier notification.
        // Calling this before notification is set throws.
        NotificationManagerCompat.from(context).notify(entry.id.toInt(), notification!!)
    }
}
