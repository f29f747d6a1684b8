/*
 * Shows the bundled tos.html asset as formatted, tappable text in a padded text view built in
 * code. The view is returned empty and filled by loadPolicy, which reads the asset on the IO
 * dispatcher and then sets the parsed HTML on the main thread.
 */
package cyou.joiplay.joiplay.fragments

import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.google.android.material.textview.MaterialTextView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class TOSFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val text = MaterialTextView(requireContext())
        text.setPadding(48, 48, 48, 48)
        // The launch is tied to the fragment's lifecycle scope, so the text appears only after the
        // read finishes.
        lifecycleScope.launch(Dispatchers.IO) { loadPolicy(text) }
        return text
    }
}

suspend fun TOSFragment.loadPolicy(
    textView: MaterialTextView,
) {
    // The file read blocks and is kept off the main thread; use closes the reader even if reading
    // fails.
    requireContext().assets.open("tos.html")
        .bufferedReader()
        .use { it.readText() }
        .let { policy ->
            withContext(Dispatchers.Main) {
                // Text and movement method must be set on the main thread.
                @Suppress("DEPRECATION")
                textView.text =
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        // API 24 and above require an explicit mode; older versions take the
                        // single-argument form.
                        Html.fromHtml(policy, Html.FROM_HTML_MODE_LEGACY)
                    } else {
                        Html.fromHtml(policy)
                    }
                // Makes link spans in the parsed HTML respond to taps.
                textView.movementMethod = LinkMovementMethod.getInstance()
            }
        }
}
