/*
 * Inflates activity_main without a parent and looks up its toolbar and layout once, at
 * construction.
 */
package databinding

import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.google.android.material.appbar.MaterialToolbar
import cyou.joiplay.joiplay.R

/**
 * The views of activity_main.
 */
class ActivityMainBinding(val root: LinearLayout) {
    val toolbar: MaterialToolbar = root.findViewById(R.id.toolbar)
    val layout: RelativeLayout = root.findViewById(R.id.layout)

    companion object {
        // The layout's root must be a LinearLayout, or the cast fails.
        fun inflate(inflater: LayoutInflater) =
            ActivityMainBinding(inflater.inflate(R.layout.activity_main, null) as LinearLayout)
    }
}
