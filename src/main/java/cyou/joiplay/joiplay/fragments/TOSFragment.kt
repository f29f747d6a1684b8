package cyou.joiplay.joiplay.fragments

import android.os.Build
import android.text.Html
import android.text.method.LinkMovementMethod
import com.google.android.material.textview.MaterialTextView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun TOSFragment.loadPolicy(
    tosWebview: MaterialTextView,
) {
    // This read blocks on the caller's dispatcher, and the text is set on Main.
    requireContext().assets.open("tos.html")
        .bufferedReader()
        .readText()
        .let { policy ->
            withContext(Dispatchers.Main) {
                @Suppress("DEPRECATION")
                tosWebview.text =
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        // Legacy mode separates blocks with blank lines, matching the pre-API 24
                        // call below.
                        Html.fromHtml(policy, Html.FROM_HTML_MODE_LEGACY)
                    } else {
                        Html.fromHtml(policy)
                    }
                // This makes the links tappable.
                tosWebview.movementMethod = LinkMovementMethod.getInstance()
            }
        }
}
