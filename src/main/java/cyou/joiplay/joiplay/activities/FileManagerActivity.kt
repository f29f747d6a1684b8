/*
 * A simple folder browser built in code, with a toolbar over a ListView. show() is the only way
 * the shown folder changes: it sets folder, rereads and sorts the entries and rebuilds the
 * adapter. This keeps entries and the list rows matched index for index, which the click handler
 * relies on. Document picks go through joiFile, which receives every activity result.
 */
package cyou.joiplay.joiplay.activities

import android.content.Intent
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.ListView
import androidx.appcompat.app.AppCompatActivity
import com.afollestad.materialdialogs.MaterialDialog
import com.google.android.material.appbar.MaterialToolbar
import cyou.joiplay.joiplay.R
import files.JoiFile
import java.io.File

/**
 * Lists the entries of one folder; tapping a folder enters it.
 */
class FileManagerActivity : AppCompatActivity() {
    val joiFile = JoiFile(this)
    var folder: File = Environment.getExternalStorageDirectory()
    var entries: List<File> = emptyList()
    lateinit var list: ListView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val toolbar = MaterialToolbar(this)
        toolbar.title = getString(R.string.file_manager)
        toolbar.inflateMenu(R.menu.file_manager)
        toolbar.setOnMenuItemClickListener(ResultCallback<Any>(this, 0))
        list = ListView(this)
        list.setOnItemClickListener { _, _, position, _ ->
            if (entries[position].isDirectory) show(entries[position])
        }
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(toolbar)
            addView(list)
        })
        // list must already exist here, because show() replaces its adapter.
        show(folder)
        val dialog = MaterialDialog(this)
            .title(R.string.file_manager)
            .message(R.string.file_manager_intro)
            .positiveButton(R.string.okay) { DialogAction(0)(it) }
        // Posting to the main looper runs the intro step only after onCreate has returned.
        Handler(Looper.getMainLooper()).post(ActivityRunnable(this, 0, dialog))
    }

    fun show(dir: File) {
        folder = dir
        // listFiles gives null for an unreadable path, which shows as an empty list. Sorting is by
        // case-sensitive name, so "Zeta" comes before "alpha".
        entries = dir.listFiles().orEmpty().sortedBy { it.name }
        list.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, entries.map { it.name })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        joiFile.onActivityResult(requestCode, resultCode, data)
    }
}
