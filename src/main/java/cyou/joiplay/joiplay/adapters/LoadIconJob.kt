/*
 * Loads a game's icon into a list row with Coil. It first resolves the icon setting to a URL, an
 * absolute path, a path relative to the game folder, or a path under the games directory for this
 * id. It clears the view's current image on the main thread, then queues a request. A missing file
 * falls back to a tinted bundled asset.
 */
package cyou.joiplay.joiplay.adapters

import android.net.Uri
import android.util.TypedValue

import androidx.appcompat.widget.AppCompatImageView

import coil.dispose
import coil.imageLoader
import coil.request.CachePolicy
import coil.request.ImageRequest
import coil.size.Scale

import cyou.joiplay.commons.models.Game
import cyou.joiplay.joiplay.JoiPlay
import cyou.joiplay.joiplay.R

import java.io.File

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import transformations.ColorTransformation

suspend fun GameListAdapter.loadIcon(
    item: Game,
    id: String,
    icon: AppCompatImageView,
    holder: GameListAdapter.GLViewHolder
) {
    // Icon loading order
    // -> Http Path -> Absolute Path -> Relative Path -> Default Path
    val sep = File.separator

    // Lazy, so the games directory is only read when a branch actually falls back to it.
    val default by lazy { JoiPlay.gamesDir!!.absolutePath + sep + id + sep + "icon.png" }

    // Checks run in order and the first match wins. For example, an icon of "cover.png" with
    // folder "/games/A" is tried as "cover.png" relative to the working directory, then
    // "/games/A/cover.png".
    val cover = when {
        item.icon.isNullOrBlank() -> default

        (item.icon ?: "").contains("http") -> item.icon ?: ""

        File(item.icon ?: "").exists() -> item.icon ?: ""

        File(item.folder + sep + (item.icon ?: "")).exists() -> item.folder + sep + (item.icon ?: "")

        File(JoiPlay.gamesDir!!.absolutePath + sep + id + sep + (item.icon ?: "")).exists() -> JoiPlay.gamesDir!!.absolutePath + sep + id + sep + (item.icon ?: "")

        else -> default
    }

    // Disposing cancels a pending request and clears the image left by an earlier request on this
    // view, so a late result cannot overwrite the new icon.
    withContext(Dispatchers.Main) {
        icon.dispose()
    }

    if (cover.contains("http")) {
        val icUri = Uri.parse(cover)

        val imageLoader = icon.context.imageLoader

        val request = ImageRequest.Builder(icon.context)
            .data(icUri)
            .target(icon)
            .diskCachePolicy(CachePolicy.ENABLED)
            .scale(Scale.FILL)
            .crossfade(false)
            .fallback(R.drawable.iconwhite)
            .listener(onSuccess = { _, _ ->
                MaterialPalette.fromImage(icon)?.let { item.palette.postValue(it) }
            })
            .build()

        imageLoader.enqueue(request)
    } else {
        val ic = File(cover)
        if (ic.exists() and ic.isFile) { // ic can be a folder.
            val imageLoader = icon.context.imageLoader

            val request = ImageRequest.Builder(icon.context)
                .data(ic)
                .target(icon)
                .scale(Scale.FILL)
                .crossfade(false)
                .fallback(R.drawable.iconwhite)
                .diskCachePolicy(CachePolicy.ENABLED)
                .build()

            imageLoader.enqueue(request)

        } else {
            // A game marked as a folder gets the folder asset; all others get the generic icon.
            val uri = if (item.isFolder == true)
                Uri.parse("file:///android_asset/icon/folder.png") else
                Uri.parse("file:///android_asset/icon/iconwhite.png")

            val imageLoader = icon.context.imageLoader

            // Resolve a theme color for the default icon's transformation
            val typedValue = TypedValue()
            // The theme's icon colour is passed to the transformation, so the bundled asset is
            // tinted to match the current theme.
            holder.itemView.context.theme.resolveAttribute(R.attr.defaultIconColor, typedValue, true)

            val request =
                ImageRequest
                    .Builder(icon.context)
                    .data(uri)
                    .target(icon)
                    .diskCachePolicy(CachePolicy.DISABLED)
                    .memoryCachePolicy(CachePolicy.DISABLED)
                    .scale(Scale.FILL)
                    .crossfade(false)
                    .fallback(R.drawable.iconwhite)
                    .transformations(
                        ColorTransformation(typedValue.data)
                    )
                    .build()

            imageLoader.enqueue(request)
        }
    }
}
