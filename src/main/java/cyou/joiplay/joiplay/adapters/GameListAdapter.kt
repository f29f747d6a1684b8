/*
 * Backs a RecyclerView of games. Each row shows a title and an icon, a tap hands the game to
 * StartGameTask on an IO coroutine, and a long press opens a dialog of actions chosen by the
 * game's type. The adapter renders and changes the list a, while b keeps the list passed in as
 * origList. Tasks such as ShowPatchDialogTask receive the adapter itself, change a and then call
 * e(), which refills a from getGameListAsync on the main looper and redraws every row.
 */
package cyou.joiplay.joiplay.adapters

import android.content.Context
import android.content.Intent
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.pm.ShortcutInfoCompat
import androidx.core.content.pm.ShortcutManagerCompat
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.checkbox.checkBoxPrompt
import com.afollestad.materialdialogs.customview.customView
import com.afollestad.materialdialogs.list.listItems
import cyou.joiplay.commons.models.Game
import cyou.joiplay.joiplay.JoiPlay
import cyou.joiplay.joiplay.R
import cyou.joiplay.joiplay.activities.MainActivity
import cyou.joiplay.joiplay.fragments.LauncherFragment
import cyou.joiplay.joiplay.utilities.createShortcutIcon
import cyou.joiplay.joiplay.utilities.getGameListAsync
import java.io.File
import java.util.ArrayList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Ref
import kotlin.math.roundToInt
import stub0.DtcLoader
import stub0.hidden.Hidden0

class GameListAdapter(
    val a: ArrayList<Game>,
    origList: ArrayList<Game>,
    integer : Int?
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * b is the same object as origList, not a copy, so later changes to origList show through
     * games.
     */
    val b: List<Game> = origList
    val items get() = a
    val games get() = b
    val appVersion get() = MainActivity.AppVersion().name
    // Size of the _3sdp dimension in pixels, 0 if it can't be resolved
    val d: Float
    var c: Int = 0
    var g: String? = null
    var e: LauncherFragment.LayoutMode = LauncherFragment.LayoutMode.GridSmall
    var f: Boolean = true
    /**
     * Only game types listed here get the run_map_optimizer entry in g(), and StartGameTask checks
     * for an installed engine before launching only for these types.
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
        // Reflection looks up the _3sdp field at runtime, and getInt ignores the object it is
        // passed because the field is static. A missing field, a null appContext hit by !! or a
        // missing resource all end in the catch.
        d = try {
            val idField = R.dimen::class.java.getDeclaredField("_3sdp")
            val id = idField.getInt(idField)
            val activity = JoiPlay.appContext!!
            activity.resources.getDimension(id).roundToInt().toFloat()
        } catch (e: Exception) {
            0F
        }
    }

    class GLViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * These are non-null platform lookups, so a layout without icon or title throws when the
         * holder is built rather than later when it is bound.
         */
        val icon: AppCompatImageView = view.findViewById(R.id.icon)
        val title: TextView = view.findViewById(R.id.title)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        GameViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_game, parent, false))

    external fun b()

    // A deleted game leaves the stored game map
    fun d(game: Game) {
        val gameMap = JoiPlay.getGameMap()
        gameMap.map.remove(game.id)
        gameMap.save()
    }

    fun onGameDeleted(game: Game) = d(game)

    // The game details dialog
    fun j(context: Context, dateText: String) {
        MaterialDialog(context).show {
            title(R.string.details)
            message(text = dateText)
            positiveButton(R.string.close)
        }
    }

    // Shows the game's title and icon, tinted by the icon's colour once known
    fun h(holder: GameViewHolder, game: Game) {
        holder.title.text = game.title
        // The cast requires the row's context to be a LifecycleOwner, such as the hosting
        // activity; otherwise binding throws ClassCastException.
        val owner = holder.itemView.context as LifecycleOwner
        // Recycled holders are rebound, and removeObservers drops every observer this owner has on
        // this game's palette, so binding the same game again never stacks a second observer.
        game.palette.removeObservers(owner)
        game.palette.observe(owner) { holder.title.setBackgroundColor(it) }
        CoroutineScope(Dispatchers.IO).launch { loadIcon(game, game.id, holder.icon, holder) }
    }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) = super.onViewDetachedFromWindow(holder)

    external fun c()

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
    ) {
        val game = a[position]
        // onCreateViewHolder only builds GameViewHolder, so this cast holds for every holder this
        // adapter creates.
        holder as GameViewHolder
        h(holder, game)
        holder.itemView.setOnClickListener { i(holder, it, game) }
        holder.itemView.setOnLongClickListener {
            g(holder, game)
            true
        }
    }

    companion object {
        init {
            DtcLoader.registerNativesForClass(3, GameListAdapter::class.java)
            Hidden0.special_clinit_3_160(GameListAdapter::class.java)
        }

        @JvmStatic
        external fun f(holder: GameViewHolder, game: Game)
    }

    // Tap: launch the game
    fun i(
        holder: GameViewHolder,
        view: View,
        game: Game,
    ) {
        // StartGameTask.run is a suspend function. Starting it on IO keeps the folder check and
        // map save off the main thread, and it posts its own dialogs to the main looper.
        CoroutineScope(Dispatchers.IO).launch { StartGameTask(game, this@GameListAdapter, view).run() }
    }

    external fun a(game: Game)

    external fun k(itemView: View, game: Game)

    // Long-press: the actions that apply to the game's type
    fun g(holder: GameViewHolder, game: Game) {
        val view = holder.itemView
        val context = view.context
        val main = CoroutineScope(Dispatchers.Main)
        // LinkedHashMap keeps insertion order, and the list index is mapped back through
        // elementAt, so the menu order follows the order below. For example, a renpy game gets
        // run, install_xun, install_xde and then the rest, so index 2 runs installXdeScript.
        val actions = LinkedHashMap<Int, (MaterialDialog) -> Unit>()
        actions[R.string.run] = { runGameAction(view, game) }
        if (game.type in h) actions[R.string.run_map_optimizer] = { launchWithMapOptimizer(view, game) }
        if (game.type == "renpy") {
            actions[R.string.install_xun] = { installXunScript(game, view) }
            actions[R.string.install_xde] = { installXdeScript(view, game) }
        }
        // The patch archive is picked through joiFile, so context has to be a MainActivity. The
        // two empty Refs are filled by ShowPatchDialogTask with its progress dialog and bar.
        actions[R.string.patch_title] = { dialog ->
            (context as MainActivity).joiFile.open { file ->
                CoroutineScope(Dispatchers.IO).launch {
                    ShowPatchDialogTask(file, game, context, Ref.ObjectRef(), this@GameListAdapter, holder, Ref.ObjectRef(), dialog).run()
                }
            }
        }
        actions[R.string.export_dialog_title] = { dialog ->
            val exportDir = File(Environment.getExternalStorageDirectory(), "JoiPlay/exports").apply { mkdirs() }
            main.launch { exportGame(dialog, context, game, this@GameListAdapter, exportDir) }
        }
        actions[R.string.delete] = {
            MaterialDialog(context).show {
                message(text = context.getString(R.string.delete_confirm, game.title))
                checkBoxPrompt(R.string.delete_folder) {}
                positiveButton(R.string.delete) { dialog ->
                    val progDialog = MaterialDialog(context).cancelable(false).customView(R.layout.dialog_progress)
                    // deleteGame receives the confirmation dialog itself, a progress dialog that
                    // cannot be cancelled, and the game's folder.
                    main.launch { deleteGame(dialog, progDialog, game, File(game.folder), this@GameListAdapter) }
                }
                negativeButton(R.string.close)
            }
        }
        actions[R.string.create_shortcut] = {
            val intent = Intent(context, MainActivity::class.java).setAction(Intent.ACTION_VIEW).putExtra("gameId", game.id)
            val shortcut = ShortcutInfoCompat.Builder(context, game.id).setShortLabel(game.title)
                .setIcon(createShortcutIcon(game, context)).setIntent(intent).build()
            ShortcutManagerCompat.requestPinShortcut(context, shortcut, null)
        }
        actions[R.string.details] = {
            val archive = if (detectDecrypt(game)) "\n" + context.getString(R.string.encrypted_archive, findRgssaFile(game)) else ""
            j(context, listOf(game.title, game.type, game.version, game.folder, game.execFile).joinToString("\n") + archive)
        }
        MaterialDialog(context).show {
            title(text = game.title)
            listItems(items = actions.keys.map { context.getString(it) }) { dialog, index, _ ->
                actions.values.elementAt(index)(dialog)
            }
        }
    }

    override fun getItemCount(): Int = a.size

    // Shows the stored games again
    fun e() {
        // Posting keeps the clear, the reload and the notify together on the main thread, even
        // when e() is called from an IO coroutine as ShowPatchDialogTask does. getGameListAsync
        // therefore also runs on the main thread.
        Handler(Looper.getMainLooper()).post {
            a.clear()
            a.addAll(getGameListAsync())
            notifyDataSetChanged()
        }
    }

    fun refresh() = e()
}

typealias GameViewHolder = GameListAdapter.GLViewHolder
