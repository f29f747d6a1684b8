/*
 * Shows a list as plain text rows, one per item, reading each item as a File.
 */
package cyou.joiplay.joiplay.adapters

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import java.io.File

/**
 * One row a plugin: its file name.
 */
class PluginAdapter(private val list: List<*>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Padding is in pixels, and every row uses this one view type.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(TextView(parent.context).apply { setPadding(32, 24, 32, 24) }) {}

    /**
     * Every item must be a File; any other type fails the cast.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder.itemView as TextView).text = (list[position] as File).name
    }

    override fun getItemCount() = list.size
}
