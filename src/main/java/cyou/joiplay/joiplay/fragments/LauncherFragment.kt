/*
 * Shows the stored games as a three-column grid that the user reorders by dragging. The fragment
 * builds its adapter once and publishes it in the companion. The drag callback works through that
 * shared reference: it swaps positions and notifies the adapter on each step, then calls
 * onItemClear when the drag ends.
 */
package cyou.joiplay.joiplay.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import cyou.joiplay.commons.models.Game
import cyou.joiplay.joiplay.R
import cyou.joiplay.joiplay.adapters.GameListAdapter
import cyou.joiplay.joiplay.adapters.onItemClear
import java.util.Collections

/**
 * The game library: a grid of the stored games, which can be dragged into a new order.
 */
class LauncherFragment : Fragment() {
    enum class LayoutMode { GridSmall }

    companion object {
        // The list shown now, which MainActivity.h() fills once storage access is held
        var adapter: GameListAdapter? = null
    }

    val touchCallback = object : ItemTouchHelper.SimpleCallback(
        ItemTouchHelper.UP or ItemTouchHelper.DOWN or ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT, 0
    ) {
        override fun onMove(rv: RecyclerView, from: RecyclerView.ViewHolder, to: RecyclerView.ViewHolder): Boolean {
            // onMove fires each time the dragged item passes a neighbour, so a drag from 0 to 2
            // swaps 0 and 1, then 1 and 2.
            Collections.swap(adapter!!.a, from.bindingAdapterPosition, to.bindingAdapterPosition)
            adapter!!.notifyItemMoved(from.bindingAdapterPosition, to.bindingAdapterPosition)
            return true
        }

        // The swipe directions are 0, so this is never called.
        override fun onSwiped(holder: RecyclerView.ViewHolder, direction: Int) {}

        override fun clearView(rv: RecyclerView, holder: RecyclerView.ViewHolder) {
            super.clearView(rv, holder)
            adapter!!.onItemClear()
        }
    }

    // Kept across the fragment's views; empty until MainActivity.h() fills it
    private val games = ArrayList<Game>()
    /**
     * Created with the fragment, not with its view, and assigned to the companion at that moment,
     * so the most recently constructed fragment's adapter is the shared one.
     */
    private val gameAdapter = GameListAdapter(games, games, null).also { adapter = it }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return RecyclerView(requireContext()).apply {
            id = R.id.games
            layoutManager = GridLayoutManager(context, 3)
            // Inside apply, adapter is the RecyclerView's own property, not the companion's.
            adapter = gameAdapter
            ItemTouchHelper(touchCallback).attachToRecyclerView(this)
        }
    }
}
