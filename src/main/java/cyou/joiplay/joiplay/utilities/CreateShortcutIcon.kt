package cyou.joiplay.joiplay.utilities

import android.content.Context
import android.graphics.BitmapFactory
import androidx.core.graphics.drawable.IconCompat
import cyou.joiplay.commons.models.Game
import cyou.joiplay.joiplay.R
import java.io.File
import java.io.FileInputStream
import java.net.URL

/**
 * Icons starting with "http" are downloaded on the calling thread. Blank icons, paths that don't
 * exist and data that doesn't decode fall back to
 * IconCompat.createWithResource(context, R.drawable.icon).
 */
fun createShortcutIcon(game: Game, context: Context): IconCompat {
    if (game.icon.isNullOrBlank()) {
        return IconCompat.createWithResource(context, R.drawable.icon)
    } else if (game.icon!!.startsWith("http")) {
        val bm = URL(game.icon!!).openStream().use { BitmapFactory.decodeStream(it) }
        if (bm != null) return IconCompat.createWithBitmap(bm)
    } else if (File(game.icon!!).exists()) {
        val imageFile = File(game.icon!!)
        val bm = FileInputStream(imageFile).use { BitmapFactory.decodeStream(it) }
        if (bm != null) return IconCompat.createWithBitmap(bm)
    }

    return IconCompat.createWithResource(context, R.drawable.icon)
}
