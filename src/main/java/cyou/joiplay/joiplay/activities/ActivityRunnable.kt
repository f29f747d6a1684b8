/*
 * Runs one of four UI actions chosen by an integer code. It casts the untyped target and extra to
 * the types that code expects, so a mismatched pair fails with a ClassCastException. Code 0 passes
 * the work to FileManagerOnCreateAction, and code 1 reports where a backup archive was saved. Code
 * 2 finishes a MainActivity and starts a new one in a fresh task. Any other value fills the plugin
 * list of a PluginEditorActivity.
 */
package cyou.joiplay.joiplay.activities

import android.app.Dialog
import android.content.Context
import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import cyou.joiplay.joiplay.adapters.PluginAdapter
import com.afollestad.materialdialogs.MaterialDialog
import cyou.joiplay.joiplay.R
import kotlin.jvm.internal.Ref
import net.lingala.zip4j.ZipFile

class ActivityRunnable(val target: Any?, val type: Int, val extra: Any?) : Runnable {
    override fun run() {
      when(type){
          0-> FileManagerOnCreateAction.runWithDialog(target as FileManagerActivity, extra as MaterialDialog)
          1-> {
              val activity = target as MainActivity
              // The ObjectRef must already hold a ZipFile, because a null element throws at the !!
              // below.
              val ref = extra as Ref.ObjectRef<*>
              val dialog = MaterialDialog(activity.translatedActivity)
              dialog.title(res = R.string.backup_title)
              val context: Context = activity.translatedActivity
              dialog.message(
                  text = context.getString(R.string.backup_saved, (ref.element!! as ZipFile).file.absolutePath)
              )
              dialog.show()
          }
          2-> {
              val dialog: Dialog = target as MaterialDialog
              val activity = extra as MainActivity
              val intent = Intent(dialog.context, MainActivity::class.java)
              // With NEW_TASK, CLEAR_TASK drops the whole existing task, so the new MainActivity
              // starts as its only activity.
              intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK)
              activity.finish()
              activity.startActivity(intent)
          }
          else -> {
              val activity = target as PluginEditorActivity
              val ref = extra as Ref.ObjectRef<*>
              // A fresh vertical manager is set on every run before the adapter, and it replaces
              // any earlier layout manager.
              val manager = LinearLayoutManager(activity)
              manager.orientation = LinearLayoutManager.VERTICAL
              activity.pListView.layoutManager = manager
              // The list element is passed as it is, so a null element fails the cast.
              val adapter = PluginAdapter(ref.element as List<*>)
              activity.pListView.adapter = adapter
          }
      }

    }
}
