package cyou.joiplay.joiplay.adapters

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import cyou.joiplay.commons.models.Game
import cyou.joiplay.joiplay.JoiPlay
import cyou.joiplay.joiplay.R
import cyou.joiplay.joiplay.fragments.LauncherFragment
import java.util.ArrayList
import kotlin.math.roundToInt
import stub0.DtcLoader
import stub0.hidden.Hidden0

/**
 * Keeps the list shown in `a` and a second list passed as `origList`; StartGameTask and
 * ShowPatchDialogTask read `h` and edit `a` directly.
 */
class GameListAdapter(
    val a: ArrayList<Game>,
    origList: ArrayList<Game>,
    integer : Int?
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    val b: List<Game> = origList
    // Size of the _3sdp dimension in pixels, 0 if it can't be resolved
    val d: Float
    var c: Int = 0
    var g: String? = null
    var e: LauncherFragment.LayoutMode = LauncherFragment.LayoutMode.GridSmall
    var f: Boolean = true
    /**
     * StartGameTask checks these types for an installed engine before launching; other types
     * launch straight away.
     */
    val h: List<String> = listOf(
        "rpgmxp",
        "rpgmvx",
        "rpgmvxace",
        "mkxp-z"
    )
    var i: Int = -1
    var j: String = ""
    val k: List<String> = listOf(
        "alarms",
        "android",
        "dcim",
        "documents",
        "download",
        "games",
        "joiplay",
        "movies",
        "notifications",
        "pictures",
        "podcasts",
        "recordings",
        "ringtones",
        "subtitles",
    )

    init {
        // `_3sdp` is looked up by name through reflection. A missing field, a null appContext or
        // an unknown resource all end in the catch and give 0.
        d = try {
            val idField = R.dimen::class.java.getDeclaredField("_3sdp")
            // The object argument is ignored for a static field, so passing the field itself
            // works.
            val id = idField.getInt(idField)
            val activity = JoiPlay.appContext!!
            // Rounded to whole pixels, e.g. 7.875 px gives 8.0.
            activity.resources.getDimension(id).roundToInt().toFloat()
        } catch (e: Exception) {
            0F
        }
    }

    external override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder

    external fun b()

    external fun d(game: Game)

    external fun j(context: Context, dateText: String)

    external fun h(holder: GameViewHolder, game: Game)

    external override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder)

    external fun c()

    external override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
    )

    companion object {
        // Runs once at class initialisation, before any instance is built. The two calls keep this
        // order.
        init {
            DtcLoader.registerNativesForClass(3, GameListAdapter::class.java)
            Hidden0.special_clinit_3_160(GameListAdapter::class.java)
        }

        @JvmStatic
        external fun f(holder: GameViewHolder, game: Game)
    }

    external fun i(
        holder: GameViewHolder,
        view: View,
        game: Game,
    )

    external fun a(game: Game)

    external fun k(itemView: View, game: Game)

    external fun g(holder: GameViewHolder, game: Game)

    external override fun getItemCount(): Int

    external fun e()
}
