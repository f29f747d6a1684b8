/*
 * Hosts the launcher screen. onCreate inflates the layout, colors the toolbar from the theme,
 * shows the launcher fragment and handles the incoming intent. It then starts the permission
 * checks and online updates on an IO coroutine. Permission results come back through
 * ResultCallback with codes 0 and 1, which call h or s here, and UI follow-ups are posted as
 * UiRunnable codes. Coroutines launched in scope share one Job, which onDestroy cancels.
 */
package cyou.joiplay.joiplay.activities

import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.widget.RelativeLayout
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.customview.customView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.google.android.material.appbar.MaterialToolbar
import cyou.joiplay.commons.models.Settings
import cyou.joiplay.joiplay.JoiPlay
import cyou.joiplay.joiplay.R
import cyou.joiplay.joiplay.fragments.LauncherFragment
import cyou.joiplay.joiplay.fragments.PrivacyPolicyFragment
import cyou.joiplay.joiplay.fragments.TOSFragment
import cyou.joiplay.joiplay.html.updatePatches
import cyou.joiplay.joiplay.utilities.GameLaunchUtils
import cyou.joiplay.joiplay.utilities.UpdateChecker
import cyou.joiplay.joiplay.utilities.addGame
import cyou.joiplay.joiplay.utilities.checkGameUpdates
import cyou.joiplay.joiplay.utilities.moveToExternalStorage
import cyou.joiplay.joiplay.utilities.updateGameDB
import cyou.joiplay.joiplay.utilities.FileHelper
import cyou.joiplay.joiplay.utilities.RuntimeInfo
import databinding.ActivityMainBinding
import files.JoiFile
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.Json
import stub0.DtcLoader
import stub0.hidden.Hidden0
import net.lingala.zip4j.ZipFile
import org.json.JSONArray
import java.io.File
import java.net.URL
import kotlin.jvm.internal.Ref

class MainActivity : AppCompatActivity() {
    lateinit var toolbar: MaterialToolbar
    lateinit var layout: RelativeLayout
    lateinit var binding: ActivityMainBinding
    /**
     * Set to this at the start of onCreate. Dialogs are built on it, so it must not be read before
     * onCreate.
     */
    lateinit var translatedActivity: MainActivity

    var permissionsRequested = false
    var storageChecked = false
    var notificationsChecked = false
    /**
     * Set in s when storage access is refused; no shown code clears it.
     */
    var permissionDenied = false
    var launchCount = 0

    val job = Job()
    /**
     * The main dispatcher is the default here. Launches that pass Dispatchers.IO replace only the
     * dispatcher and keep the same cancellable Job.
     */
    val scope = CoroutineScope(job + Dispatchers.Main)

    val fileHelper: FileHelper = JoiPlay.fileHelper
    /**
     * Read from the application object when the activity is constructed, so this is the same
     * settings instance that the dialogs and callbacks edit.
     */
    val settings: Settings = JoiPlay.settings

    var firstRun = true
    var themeIndex = 1

    /**
     * Every result that onActivityResult receives is forwarded to this object, so the pickers it
     * opens get their answers.
     */
    val joiFile = JoiFile(this)

    // Launcher for the storage permissions
    val activityLauncher: ActivityResultLauncher<Array<String>> =
        registerForActivityResult(
            ActivityResultContracts.RequestMultiplePermissions(),
            ResultCallback(this, 1)
        )

    // Launcher for the notification permission, used by UiRunnable 8
    val notificationLauncher: ActivityResultLauncher<String>

    init {
        // Registered during construction, because the activity result API requires registration
        // before the activity is started. Code 0 routes the grant to ResultCallback's notification
        // branch.
        notificationLauncher = registerForActivityResult(
            ActivityResultContracts.RequestPermission(),
            ResultCallback(this, 0)
        )
    }

    companion object {
        init {
            DtcLoader.registerNativesForClass(1, MainActivity::class.java)
            Hidden0.special_clinit_1_270(MainActivity::class.java)
        }

        @JvmStatic
        external fun d(fragmentManager: FragmentManager): Fragment

        /**
         * Prepares JoiPlay/games and loads the stored games into the launcher's list.
         */
        @JvmStatic
        fun h() {
            // gamesDir must be set before this runs, or the !! throws. mkdirs leaves an existing
            // directory untouched.
            JoiPlay.gamesDir!!.mkdirs()
            JoiPlay.loadGameMap()
            // Posts to the main looper because h is also called from the IO coroutine. The adapter
            // call is skipped when no adapter exists yet.
            Handler(Looper.getMainLooper()).post { LauncherFragment.adapter?.e() }
        }
    }

    /**
     * Inflates the layout and sets the content view in one step, and onCreate reads the toolbar
     * and layout from the returned binding.
     */
    fun e(): ActivityMainBinding = ActivityMainBinding.inflate(layoutInflater).also { setContentView(it.root) }

    external fun f()

    // Shows a game update, or runs the game that a shortcut names
    fun g(intent: Intent) {
        if (k(intent)) return
        // A missing gameId extra or an unknown game ends the method without doing anything.
        val game = intent.getStringExtra("gameId")?.let { JoiPlay.getGameMap().map[it] } ?: return
        GameLaunchUtils.runGame(this, game)
    }

    /**
     * Start-up work after the permission checks: the online data, then, with storage access held,
     * the move of scoped games to external storage.
     */
    fun i() {
        // Called from the IO coroutine, so these network and file steps stay off the main thread.
        updatePatches(File(filesDir, "overrides/patches.json"))
        updateGameDB(
            URL("https://updates.example/assets/gamedb.xml"),
            UpdateChecker.dbFile(this),
            File(filesDir, "gamedb_lastupdate.txt"),
            URL("https://updates.example/assets/gamedb_lastupdate.txt")
        )
        checkGameUpdates(this)
        val storageHeld =
            if (Build.VERSION.SDK_INT >= 30) Environment.isExternalStorageManager()
            else j(listOf("android.permission.WRITE_EXTERNAL_STORAGE"))
        if (storageHeld) {
            // The dialog is built on the main thread, and runBlocking waits for it, so
            // moveToExternalStorage always receives a ready dialog.
            val progressDialog = runBlocking(Dispatchers.Main) {
                MaterialDialog(translatedActivity).cancelable(false).customView(R.layout.dialog_progress)
            }
            moveToExternalStorage(progressDialog, translatedActivity)
        }
    }

    fun j(permissions: List<String>): Boolean =
        permissions.all { ContextCompat.checkSelfPermission(this, it) == PackageManager.PERMISSION_GRANTED }

    /**
     * The dialog of a game update notification: its links, and a button that ignores this version.
     */
    fun k(intent: Intent): Boolean {
        // Any other action returns false, so g goes on to the shortcut path.
        if (intent.action != "JoiPlay.GameUpdate.ACTION") return false
        val version = intent.getStringExtra("version") ?: ""
        // A missing version becomes an empty string and unparseable links become an empty array,
        // so the dialog still shows.
        val links = try { JSONArray(intent.getStringExtra("links")) } catch (e: Exception) { JSONArray() }
        // Each link becomes a line break plus an anchor that shows its own URL, so two links add
        // two such lines after the version text. html() renders them.
        val linkText = (0 until links.length()).joinToString("") { "<br><a href=\"${links.getString(it)}\">${links.getString(it)}</a>" }
        MaterialDialog(this).show {
            title(text = intent.getStringExtra("title"))
            message(text = getString(R.string.update_version, version) + linkText) { html() }
            positiveButton(R.string.close)
            negativeButton(R.string.ignore_version) {
                val file = File(filesDir, "update-ignore.json")
                val strings = ListSerializer(String.serializer())
                // A missing or unreadable ignore file starts a new list. The key is appended
                // without a check, so ignoring the same version twice stores it twice.
                val ignore = try { Json.decodeFromString(strings, file.readText()) } catch (e: Exception) { emptyList() }
                // The key is the id, then two colons, then the version with its double quotes
                // replaced by tildes. A missing id appears as the text null.
                val key = intent.getStringExtra("id") + "::" + version.replace("\"", "~")
                file.writeText(Json.encodeToString(strings, ignore + key))
            }
        }
        return true
    }

    external fun l()

    external fun m()

    external fun n()

    external fun o()

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        joiFile.onActivityResult(requestCode, resultCode, data)
    }

    override fun onConfigurationChanged(newConfig: Configuration) = super.onConfigurationChanged(newConfig)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        translatedActivity = this
        binding = e()
        toolbar = binding.toolbar
        layout = binding.layout
        setSupportActionBar(toolbar)
        // primaryColor is stored without a hash, so one is added here. A malformed value makes
        // parseColor throw, and onCreate then fails.
        toolbar.setBackgroundColor(Color.parseColor("#" + settings.theme.primaryColor))
        // The launcher is added without a back stack entry, while showFragment adds one for each
        // later screen, so Back returns here.
        supportFragmentManager.beginTransaction().replace(R.id.fragment_container, LauncherFragment()).commit()
        g(intent)
        // The permission checks and network updates run on IO, so onCreate returns at once.
        scope.launch(Dispatchers.IO) { checkPermissionsAndUpdateRuntimes() }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.main, menu)
        return true
    }

    override fun onDestroy() {
        // Cancelling the Job also stops the backup, add-game and start-up coroutines launched in
        // scope.
        job.cancel()
        super.onDestroy()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // An intent delivered to a running instance takes the same path as the intent received at
        // creation.
        g(intent)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.add_game -> joiFile.open { file ->
                scope.launch {
                    // The picked file is opened as a zip archive on the main dispatcher. The last
                    // lambda refreshes the launcher adapter when addGame calls it.
                    addGame(this@MainActivity, ZipFile(file), findViewById(R.id.games), Ref.BooleanRef(), Ref.BooleanRef()) {
                        LauncherFragment.adapter?.e()
                    }
                }
            }
            R.id.file_manager -> startActivity(Intent(this, FileManagerActivity::class.java))
            // The backup runs on IO, while restore runs directly on the main thread.
            R.id.backup -> scope.launch(Dispatchers.IO) { backup() }
            R.id.restore -> restore()
            R.id.plugins -> startActivity(Intent(this, PluginEditorActivity::class.java))
            R.id.privacy_policy -> showFragment(PrivacyPolicyFragment())
            R.id.tos -> showFragment(TOSFragment())
            else -> return super.onOptionsItemSelected(item)
        }
        // Handled items return true, and unknown items go to the superclass.
        return true
    }

    private fun showFragment(fragment: Fragment) {
        supportFragmentManager.beginTransaction().replace(R.id.fragment_container, fragment).addToBackStack(null).commit()
    }

    override fun onPause() = super.onPause()

    override fun onPrepareOptionsMenu(menu: Menu): Boolean = super.onPrepareOptionsMenu(menu)

    override fun onResume() = super.onResume()

    external fun p()

    external fun q()

    external fun r()

    // Storage permissions denied: recorded, and said in a dialog
    fun s() {
        // Called from ResultCallback when any storage permission is refused.
        permissionDenied = true
        MaterialDialog(this).show {
            message(R.string.storage_denied)
            positiveButton(R.string.ok)
        }
    }

    // Work started from onCreate: permission checks, then the runtime metadata update
    private suspend fun checkPermissionsAndUpdateRuntimes() {
        val sdkInt = Build.VERSION.SDK_INT
        // Below API 23 the permission checks are skipped, but the notification check, the start-up
        // work and the runtime update still run.
        if (sdkInt >= 23) {
            val granted =
                if (sdkInt >= 33) {
                    j(
                        listOf(
                            "android.permission.READ_MEDIA_IMAGES",
                            "android.permission.READ_MEDIA_AUDIO",
                            "android.permission.READ_MEDIA_VIDEO"
                        )
                    )
                } else {
                    j(
                        listOf(
                            "android.permission.WRITE_EXTERNAL_STORAGE",
                            "android.permission.READ_EXTERNAL_STORAGE"
                        )
                    )
                }

            if (granted) {
                // On API 30 and up the granted permissions are not enough, and all-files access is
                // also needed before h loads the games. Without it, UiRunnable code 6 is posted.
                if (sdkInt >= 30) {
                    if (Environment.isExternalStorageManager()) {
                        h()
                    } else {
                        runOnUiThread(UiRunnable(this, 6))
                    }
                } else {
                    h()
                }
            } else {
                // Any missing permission posts UiRunnable code 7.
                runOnUiThread(UiRunnable(this, 7))
            }
        }

        // The notification permission is only requested on API 33 and up.
        if (sdkInt >= 33 && !j(listOf("android.permission.POST_NOTIFICATIONS"))) {
            runOnUiThread(UiRunnable(this, 8))
        }

        // i does not wait for any dialog or request posted above to be answered.
        i()

        // This is the shared list itself, so clearing and refilling it changes it for every
        // reader.
        val runtimes = JoiPlay.runtimeManager.runtimes
        Log.d("RuntimeManager", "Updating metadata...")
        // The download and decoding failures are only logged, and either leaves the old list intact.
        try {
            val url = URL("https://runtimes.example/assets/json/runtimes.json")
            val json = String(url.readBytes(), Charsets.UTF_8)
            val decoded = Json.decodeFromString(ListSerializer(RuntimeInfo.serializer()), json)
            runtimes.clear()
            runtimes.addAll(decoded)
            Log.d("RuntimeManager", "Updated metadata and found runtimes: " + runtimes.joinToString(", l"))
        } catch (e: Exception) {
            Log.d("RuntimeManager", e.stackTraceToString())
        }
    }

    /**
     * The primary constructor defaults to 0 and an empty name, while the no-argument constructor
     * below supplies the values of this build.
     */
    @Serializable
    data class AppVersion(
        val code: Int = 0,
        val name: String = ""
    ) {
        // Version of this build
        constructor() : this(120611, "1.20.611-patreon")
    }
}
