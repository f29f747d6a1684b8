/*
 * Names the .jgp archive operations, both handed to ZipExtractor: reading the manifest's game, and
 * extracting every entry on the IO dispatcher with progress.
 */
package cyou.joiplay.joiplay.utilities

import android.content.Context
import com.google.android.material.progressindicator.LinearProgressIndicator
import cyou.joiplay.commons.models.Game
import net.lingala.zip4j.ZipFile
import java.io.File

/**
 * Game archives (.jgp): a zip of the game folder with its manifest.json.
 */
object RGA {
    fun getGameAsync(zip: ZipFile): Game? = ZipExtractor.readGameInfo(zip)

    suspend fun unrgaAsync(context: Context, zip: ZipFile, folder: File, indicator: LinearProgressIndicator?) =
        ZipExtractor.extract(context, zip, folder, indicator)
}
