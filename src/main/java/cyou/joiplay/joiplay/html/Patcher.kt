package cyou.joiplay.joiplay.html

import android.util.Log
import java.io.File
import java.net.URL

/**
 * Downloads the patch list and stores it in the overrides file.
 */
fun updatePatches(overridesFile: File) {
    try {
        val bytes = URL(
            "https://updates.example/assets/patches.json",
        ).readBytes()

        // The bytes are decoded with the platform default charset, which is UTF-8 on Android.
        val data = String(bytes)

        if (!overridesFile.exists()) {
            if (!overridesFile.parentFile.exists()) {
                overridesFile.parentFile.mkdirs()
            }
            overridesFile.createNewFile()
        }

        // This overwrites the whole file. A failed download throws before here and leaves the old
        // contents.
        overridesFile.writeText(data)

        Log.d("FileResponse", "Downloaded string overrides.")
    } catch (_: Exception) {
        // Download errors are ignored.
    }
}
