/*
 * Thin file helpers over Kotlin's stdlib for deleting, copying streams into files and copying
 * folders.
 */
package cyou.joiplay.joiplay.utilities

import java.io.File
import java.io.InputStream

object FileUtils {
    fun delete(file: File) = file.deleteRecursively()

    fun writeStreamToFile(input: InputStream, file: File) {
        file.parentFile?.mkdirs()
        // Both streams are closed even if the copy fails, and an existing file is overwritten.
        input.use { file.outputStream().use { out -> it.copyTo(out) } }
    }

    fun copyStream(input: InputStream, file: File) = writeStreamToFile(input, file)

    /**
     * Copies the folder's contents into dst; the caller removes src.
     */
    fun moveFolder(src: File, dst: File) = src.copyRecursively(dst, true)
}
