/*
 * Compares each installed game's version with the update entries from UpdateChecker, matched by
 * numeric id. It skips versions listed in update-ignore.json. For each newer version it posts a
 * notification that opens MainActivity with that game's id, title, version and links.
 */
package cyou.joiplay.joiplay.utilities

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import cyou.joiplay.joiplay.JoiPlay
import cyou.joiplay.joiplay.R
import cyou.joiplay.joiplay.activities.MainActivity
import cyou.joiplay.joiplay.notification.GameUpdateNotification
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.Json
import org.json.JSONArray
import java.io.File

fun checkGameUpdates(context: Context) {
    val entries = UpdateChecker.loadEntries(context)
    // A non-numeric entry id throws here, outside any catch, and ends the call. When ids repeat,
    // the last entry wins.
    val entryIndex = entries.associateBy { it.id.toInt() }

    val updateAvailable = ArrayList<GameEntry?>()
    val installedGames = JoiPlay.loadGameMap().map.values
    // Load ignored games
    var ignore: MutableList<String> = mutableListOf()
    // Holds keys of the form "id::version". A missing file, or one that fails to decode, leaves
    // the list empty.
    val updateIgnore = File("${context.filesDir.absolutePath}/update-ignore.json")
    if (updateIgnore.exists()) {
        ignore = try {
            val text = updateIgnore.readText()
            Json.decodeFromString(ListSerializer(String.serializer()), text)
        } catch (e: Exception) {
            emptyList()
        }.toMutableList()
    }

    for (installedGame in installedGames) {
        try {
            // A non-numeric installed id throws here and is skipped by the catch below.
            val gameId = installedGame.id.toInt()
            if (entryIndex.containsKey(gameId)) {
                val entry = entryIndex[gameId]
                val cur = GameLaunchUtils.parseVersion(installedGame.version)
                val new = GameLaunchUtils.parseVersion(entry?.version)
                // Versions are compared by their numeric value first. For example, 1.2 installed
                // against 1.3 offered gives a positive diff and an update. Only exact equality
                // falls back to comparing the tags.
                val diff = new.value - cur.value

                if (diff > 0 || (diff == 0.0 && new.tag > cur.tag)) {
                    // Double quotes in the version are written as "~" in the key, so id 12 with
                    // version 1.0"b" matches "12::1.0~b~".
                    if (!ignore.contains("${entry?.id}::${entry?.version?.replace("\"", "~")}")) {
                        updateAvailable.add(entryIndex[gameId])
                    }
                }
            }
        } catch (e: Exception) {
            // Games with a non-numeric id are skipped
            continue
        }
    }

    for (game in updateAvailable) {
        if (game != null) {
            val notification = GameUpdateNotification(context, game)

            val links: JSONArray = try {
                JSONArray(game.links)
            } catch (e: Exception) {
                JSONArray()
            }

            val updateIntent = Intent(context, MainActivity::class.java)
            updateIntent.action = "JoiPlay.GameUpdate.ACTION"
            updateIntent.putExtra("id", game.id)
            updateIntent.putExtra("title", game.title)
            updateIntent.putExtra("version", game.version)
            updateIntent.putExtra("links", game.links)

            // NEW_TASK lets the intent start an activity from a context that may not be an
            // activity.
            updateIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            // Each game has its own request code, as equal intents would share the first one's extras.
            val pendingIntent =
                PendingIntent.getActivity(
                    context,
                    game.id.toInt(),
                    updateIntent,
                    PendingIntent.FLAG_IMMUTABLE
                )

            // On Android 8 and later, the notification only appears if a channel with this id is
            // already registered.
            val builder = NotificationCompat.Builder(context, "JoiPlay.GameUpdate")
                .setSmallIcon(R.drawable.ic_stat_download)
                .setContentTitle(
                    context.getString(
                        R.string.app_name,
                    )
                )
                .setContentText(
                    context.getString(
                        R.string.new_update_notif_description,
                        game.title,
                        game.version
                    )
                )

            // The expanded view repeats the same text so it isn't cut to one line.
            builder.setStyle(
                NotificationCompat.BigTextStyle()
                    .bigText(
                        context.getString(
                            R.string.new_update_notif_description,
                            game.title,
                            game.version
                        )
                    )
            )
            builder.setContentIntent(pendingIntent)
            // Tapping the notification removes it.
            builder.setAutoCancel(true)

            notification.notification = builder.build()
            notification.show()
        }
    }
}
