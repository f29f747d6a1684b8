package cyou.joiplay.joiplay.fragments

import android.os.Build
import android.text.Html
import android.text.method.LinkMovementMethod
import com.google.android.material.textview.MaterialTextView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun PrivacyPolicyFragment.loadPolicy(
    tosWebview: MaterialTextView,
) {
    // The asset is read on the caller's dispatcher. Only the view update switches to Main, where
    // views must be touched.
    requireContext().assets.open("privacy.html")
        .bufferedReader()
        .readText()
        .let { policy ->
            withContext(Dispatchers.Main) {
                @Suppress("DEPRECATION")
                tosWebview.text =
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        Html.fromHtml(policy, Html.FROM_HTML_MODE_LEGACY)
                    } else {
                        Html.fromHtml(policy)
                    }
                // Without this, links render but ignore taps.
                tosWebview.movementMethod = LinkMovementMethod.getInstance()
            }
        }
}
