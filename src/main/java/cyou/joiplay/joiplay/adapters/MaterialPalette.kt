/*
 * Derives one colour from an image view's bitmap.
 */
package cyou.joiplay.joiplay.adapters

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.widget.ImageView

object MaterialPalette {
    /**
     * The average colour of the image's bitmap, or null while it shows none.
     */
    fun fromImage(image: ImageView): Int? {
        val bitmap = (image.drawable as? BitmapDrawable)?.bitmap ?: return null
        // Scaling to 1×1 with filtering blends every pixel into one ARGB value. A drawable that is
        // not a BitmapDrawable also gives null.
        return Bitmap.createScaledBitmap(bitmap, 1, 1, true).getPixel(0, 0)
    }
}
