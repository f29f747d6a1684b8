/*
 * Handles zip4j archives of games: extracting one entry or all of them, zipping a folder, and
 * reading a game from manifest.json. The bulk operations run on the IO dispatcher and report
 * progress through an optional indicator, which is updated on its own thread through post.
 */
package cyou.joiplay.joiplay.utilities

import android.content.Context
import com.google.android.material.progressindicator.LinearProgressIndicator
import cyou.joiplay.commons.models.Game
import cyou.joiplay.joiplay.JoiPlay
import cyou.joiplay.joiplay.adapters.Manifest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json
import net.lingala.zip4j.ZipFile
import net.lingala.zip4j.model.ZipParameters
import java.io.File

object ZipExtractor {
    private val json = Json { ignoreUnknownKeys = true }

    private fun LinearProgressIndicator?.show(done: Int, total: Int) {
        // A null indicator does nothing. An empty archive shows 100, and 1 of 3 shows 33 by
        // integer division.
        this?.post { progress = if (total == 0) 100 else done * 100 / total }
    }

    /**
     * Extracts one entry to dest; false when the archive has no such entry.
     */
    fun extract(entryName: String, zip: ZipFile, dest: File): Boolean {
        // getFileHeader gives null for an absent entry.
        val header = zip.getFileHeader(entryName) ?: return false
        FileUtils.writeStreamToFile(zip.getInputStream(header), dest)
        return true
    }

    suspend fun extract(context: Context, zip: ZipFile, destDir: File, indicator: LinearProgressIndicator?) =
        withContext(Dispatchers.IO) {
            val headers = zip.fileHeaders
            headers.forEachIndexed { i, header ->
                zip.extractFile(header, destDir.absolutePath)
                // Progress counts headers, folder entries included, so 2 of 4 shows 50.
                indicator.show(i + 1, headers.size)
            }
        }

    /**
     * Zips the folder's contents, without the folder itself, into zip.
     */
    suspend fun zipFolder(zip: ZipFile, folder: File, indicator: LinearProgressIndicator): Boolean =
        withContext(Dispatchers.IO) {
            try {
                // Only the top level is listed: a subfolder is added whole under its own name and
                // counts as one progress step. An unreadable folder adds nothing and returns true.
                val entries = folder.listFiles().orEmpty()
                entries.forEachIndexed { i, entry ->
                    if (entry.isDirectory) zip.addFolder(entry) else zip.addFile(entry, ZipParameters())
                    indicator.show(i + 1, entries.size)
                }
                true
            } catch (e: Exception) {
                AppLogger.log("Export : " + e.message)
                false
            }
        }

    /**
     * The game that the archive's manifest.json describes, its folder under JoiPlay/games, or
     * null without a readable manifest.
     */
    fun readGameInfo(zip: ZipFile): Game? = try {
        // A missing manifest, bad JSON or missing fields throw, and the result is null.
        val text = zip.getInputStream(zip.getFileHeader("manifest.json")).use { it.readBytes().decodeToString() }
        val manifest = json.decodeFromString(Manifest.serializer(), text)
        // The folder is always gamesDir/<id>, whatever paths the archive holds.
        Game(
            manifest.id, manifest.name, manifest.version, manifest.executable, manifest.icon,
            File(JoiPlay.gamesDir, manifest.id).absolutePath, manifest.type
        )
    } catch (e: Exception) {
        null
    }
}
