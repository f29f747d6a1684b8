/*
 * Opens the system document picker from an activity, which must forward its results to
 * onActivityResult. open() sets the callback for the next pick.
 */
package files

import android.app.Activity
import android.content.Intent
import cyou.joiplay.joiplay.activities.DefaultFileCallback
import cyou.joiplay.joiplay.utilities.FileUtils
import java.io.File

/**
 * A document picked with ACTION_OPEN_DOCUMENT (request code 61715), handed on as a file: a picked
 * file on disk as it is, any other document as a copy in the app's cache.
 */
class JoiFile(val activity: Activity) {
    var onResult: (File) -> Unit = {}
    var onCancel: () -> Unit = DefaultFileCallback()

    fun open(onResult: (File) -> Unit) {
        this.onResult = onResult
        onCancel = DefaultFileCallback()
        val intent = Intent(Intent.ACTION_OPEN_DOCUMENT).addCategory(Intent.CATEGORY_OPENABLE).setType("*/*")
        activity.startActivityForResult(intent, 61715)
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Other request codes are ignored, so every result can be forwarded here.
        if (requestCode != 61715) return
        val uri = data?.data
        if (resultCode != Activity.RESULT_OK || uri == null) return onCancel()
        val file =
            if (uri.scheme == "file") File(uri.path!!)
            else File(activity.cacheDir, uri.lastPathSegment!!.substringAfterLast('/')).also {
                FileUtils.writeStreamToFile(activity.contentResolver.openInputStream(uri)!!, it)
            }
        onResult(file)
    }
}
