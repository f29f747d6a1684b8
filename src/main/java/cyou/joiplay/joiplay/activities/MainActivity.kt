package cyou.joiplay.joiplay.activities

import android.content.Intent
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
import androidx.fragment.app.E_2
import androidx.fragment.app.d0_2
import com.google.android.material.appbar.MaterialToolbar
import cyou.joiplay.commons.models.Settings
import cyou.joiplay.joiplay.JoiPlay
import cyou.joiplay.joiplay.utilities.FileHelper
import cyou.joiplay.joiplay.utilities.RuntimeInfo
import databinding.ActivityMainBinding
import e.m_2
import files.JoiFile
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json
import stub0.DtcLoader
import stub0.hidden.Hidden0
import java.net.URL

class MainActivity : m_2() {
    lateinit var toolbar: MaterialToolbar
    lateinit var layout: RelativeLayout
    lateinit var binding: ActivityMainBinding
    lateinit var translatedActivity: MainActivity

    var permissionsRequested = false
    var storageChecked = false
    var notificationsChecked = false
    var permissionDenied = false
    var launchCount = 0

    /**
     * Every coroutine in scope is a child of job, so cancelling job stops them all; they start on
     * the main thread.
     */
    val job = Job()
    val scope = CoroutineScope(job + Dispatchers.Main)

    val fileHelper: FileHelper = JoiPlay.fileHelper
    val settings: Settings = JoiPlay.settings

    var firstRun = true
    var themeIndex = 1

    val joiFile = JoiFile(this)

    // Launcher for the storage permissions
    val activityLauncher: ActivityResultLauncher<Array<String>> =
        registerForActivityResult(
            ActivityResultContracts.RequestMultiplePermissions(),
            ResultCallback(this, 1)
        )

    /**
     * Both launchers are registered during construction, because registerForActivityResult must be
     * called before the activity reaches STARTED.
     */
    init {
        // The notification permission launcher is registered but not kept
        registerForActivityResult(
            ActivityResultContracts.RequestPermission(),
            ResultCallback(this, 0)
        )
    }

    companion object {
        /**
         * Runs once when the class is loaded, ahead of any call to the external methods below.
         */
        init {
            DtcLoader.registerNativesForClass(1, MainActivity::class.java)
            Hidden0.special_clinit_1_270(MainActivity::class.java)
        }

        @JvmStatic
        external fun d(fragmentManager: d0_2): E_2

        @JvmStatic
        external fun h()
    }

    external fun e(): ActivityMainBinding

    external fun f()

    external fun g(intent: Intent)

    external fun i()

    external fun j(permissions: List<String>): Boolean

    external fun k(intent: Intent): Boolean

    external fun l()

    external fun m()

    external fun n()

    external fun o()

    external override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)

    external override fun onConfigurationChanged(newConfig: Configuration)

    external override fun onCreate(savedInstanceState: Bundle?)

    external override fun onCreateOptionsMenu(menu: Menu): Boolean

    external override fun onDestroy()

    external override fun onNewIntent(intent: Intent)

    external override fun onOptionsItemSelected(item: MenuItem): Boolean

    external override fun onPause()

    external override fun onPrepareOptionsMenu(menu: Menu): Boolean

    external override fun onResume()

    external fun p()

    external fun q()

    external fun r()

    external fun s()

    // Work started from onCreate: permission checks, then the runtime metadata update
    private suspend fun onCreate3() {
        val sdkInt = Build.VERSION.SDK_INT
        // Runtime permissions exist from API 23; on older versions the storage checks are skipped
        // entirely.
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
                // On API 30+ the granted permissions are not enough; all-files access must also be
                // held before h() runs.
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
                runOnUiThread(UiRunnable(this, 7))
            }
        }

        // POST_NOTIFICATIONS exists only from API 33, and it is checked whatever the storage
        // result was.
        if (sdkInt >= 33 && !j(listOf("android.permission.POST_NOTIFICATIONS"))) {
            runOnUiThread(UiRunnable(this, 8))
        }

        // i() runs after the permission checks on every path.
        i()

        val runtimes = JoiPlay.runtimeManager.runtimes
        Log.d("RuntimeManager", "Updating metadata...")
        // The download and decoding failures are only logged. A download error leaves the old list
        // intact. Because clear() runs before decoding, a parse error leaves runtimes empty.
        try {
            val url = URL("https://runtimes.example/assets/json/runtimes.json")
            val json = String(url.readBytes(), Charsets.UTF_8)
            runtimes.clear()
            runtimes.addAll(Json.decodeFromString(ListSerializer(RuntimeInfo.serializer()), json))
            Log.d("RuntimeManager", "Updated metadata and found runtimes: " + runtimes.joinToString(", l"))
        } catch (e: Exception) {
            Log.d("RuntimeManager", e.stackTraceToString())
        }
    }

    /**
     * Missing fields deserialize as 0 and an empty name. The no-argument constructor yields this
     * build's values instead.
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
