/*
 * A Coil transformation that silhouettes a bitmap in a single tint.
 */
package transformations

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import coil.size.Size
import coil.transform.Transformation

/**
 * Paints the image's shape in one colour.
 */
class ColorTransformation(private val tint: Int) : Transformation {
    /**
     * The tint is part of the key, so each colour caches its own result.
     */
    override val cacheKey = "ColorTransformation($tint)"

    override suspend fun transform(input: Bitmap, size: Size): Bitmap {
        val output = Bitmap.createBitmap(input.width, input.height, Bitmap.Config.ARGB_8888)
        // SRC_IN keeps each pixel's alpha and replaces its colour with the tint; size is not used.
        val paint = Paint().apply { colorFilter = PorterDuffColorFilter(tint, PorterDuff.Mode.SRC_IN) }
        Canvas(output).drawBitmap(input, 0f, 0f, paint)
        return output
    }
}
