/*
 * Downloads url into file, then lastUpdateUri's contents into lastUpdateFile. Each download is
 * read fully into memory before writing. Failures are swallowed, and a second-step failure leaves
 * the first file written.
 */
package cyou.joiplay.joiplay.utilities

import java.io.ByteArrayInputStream
import java.io.File
import java.io.FileOutputStream
import java.net.URL

fun updateGameDB(
    url: URL,
    file: File,
    lastUpdateFile: File,
    lastUpdateUri: URL
) {
    try {
        val xmlBytes = url.readBytes()
        FileOutputStream(file).use { gameDbFileStream ->
            ByteArrayInputStream(xmlBytes).copyTo(gameDbFileStream)
        }

        FileOutputStream(lastUpdateFile).use { lastUpdateFileStream ->
            ByteArrayInputStream(lastUpdateUri.readBytes()).copyTo(lastUpdateFileStream)
        }
    } catch (e: Exception) {
        // Download failures are ignored
    }
}
