/*
 * Backs up and restores settings.json and games.json. backup() first writes the current settings
 * to disk so the zip holds them, then zips both files into a .joiback file named by timestamp.
 * restore() extracts a picked archive into filesDir over the same files, then reloads both into
 * memory.
 */
package cyou.joiplay.joiplay.activities

import android.os.Environment
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.files.fileChooser
import cyou.joiplay.joiplay.JoiPlay
import cyou.joiplay.joiplay.R
import cyou.joiplay.joiplay.models.SettingsFactory
import net.lingala.zip4j.ZipFile
import java.io.File
import kotlin.jvm.internal.Ref

private val backupsDir get() = File(Environment.getExternalStorageDirectory(), "JoiPlay/backups")

/**
 * Zips the app's settings and game map into JoiPlay/backups, then says where.
 */
fun MainActivity.backup() {
    SettingsFactory.save(settings, null)
    backupsDir.mkdirs()
    val ref = Ref.ObjectRef<ZipFile>()
    ref.element = ZipFile(File(backupsDir, "${System.currentTimeMillis()}.joiback"))
    // A file not yet written, such as games.json before any save, is left out instead of failing
    // the zip.
    ref.element.addFiles(listOf(fileHelper.settingsFile, fileHelper.gameMapFile).filter { it.exists() })
    runOnUiThread(ActivityRunnable(this, 1, ref))
}

/**
 * Puts the files of a picked .joiback back in place, then restarts the launcher.
 */
fun MainActivity.restore() {
    MaterialDialog(this).show {
        fileChooser(context, initialDirectory = backupsDir, filter = { DialogAction(2)(it) as Boolean }) { _, file ->
            ZipFile(file).extractAll(filesDir.absolutePath)
            // The reload must follow the extraction so memory matches the restored files;
            // otherwise the old state would stay in use and could later be saved over them.
            JoiPlay.settings = SettingsFactory.load()
            JoiPlay.loadGameMap()
            MaterialDialog(this@restore).show {
                message(R.string.restore_done)
                positiveButton(R.string.ok) { ActivityRunnable(it, 2, this@restore).run() }
            }
        }
    }
}
