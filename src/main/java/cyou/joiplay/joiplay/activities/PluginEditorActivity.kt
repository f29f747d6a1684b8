/*
 * Shows a list view and fills it off the main thread. The plugins folder is read on the IO
 * dispatcher, and the sorted file list is handed back to the UI thread.
 */
package cyou.joiplay.joiplay.activities

import android.os.Bundle
import android.os.Environment
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.io.File
import kotlin.jvm.internal.Ref

/**
 * Lists the plugin files of JoiPlay/plugins.
 */
class PluginEditorActivity : AppCompatActivity() {
    lateinit var pListView: RecyclerView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        pListView = RecyclerView(this)
        setContentView(pListView)
        lifecycleScope.launch(Dispatchers.IO) {
            val ref = Ref.ObjectRef<List<File>>()
            // A missing folder gives an empty list; subfolders are skipped and files are ordered
            // by name.
            ref.element = File(Environment.getExternalStorageDirectory(), "JoiPlay/plugins")
                .listFiles().orEmpty().filter { it.isFile }.sortedBy { it.name }
            runOnUiThread(ActivityRunnable(this@PluginEditorActivity, 3, ref))
        }
    }
}
