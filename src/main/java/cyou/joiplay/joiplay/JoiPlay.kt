/*
 * Builds the process-wide state once, when the Application starts: the context, the file paths,
 * settings read from disk, the runtime list and the games folder. All of it is kept in the
 * companion so any code can reach it. The game map stays unread until something first asks for it,
 * and is then cached.
 */
package cyou.joiplay.joiplay

import android.app.Application
import android.content.Context
import android.os.Environment
import cyou.joiplay.commons.models.Settings
import cyou.joiplay.joiplay.models.GameMap
import cyou.joiplay.joiplay.models.GameMapLoader
import cyou.joiplay.joiplay.models.SettingsFactory
import cyou.joiplay.joiplay.models.save
import cyou.joiplay.joiplay.utilities.FileHelper
import cyou.joiplay.joiplay.utilities.RuntimeManager
import java.io.File

class JoiPlay : Application() {
    override fun onCreate() {
        super.onCreate()
        context = this
        // fileHelper must be set before SettingsFactory.load(), which reads its settings file.
        fileHelper = FileHelper(this)
        settings = SettingsFactory.load()
        runtimeManager = RuntimeManager()
        gameMap = null
        gamesDir = File(Environment.getExternalStorageDirectory(), "JoiPlay/games")
    }

    companion object {
        var context: Context? = null
        val appContext: Context? get() = context
        lateinit var fileHelper: FileHelper
        lateinit var settings: Settings
        lateinit var runtimeManager: RuntimeManager
        var gamesDir: File? = null

        // The games in memory; null until first loaded
        @get:JvmName("currentGameMap")
        var gameMap: GameMap? = null

        /**
         * Always rereads games.json and replaces the cached map, so changes held only in memory
         * are dropped.
         */
        fun loadGameMap(): GameMap = GameMapLoader.load().also { gameMap = it }

        /**
         * Returns the cached map, or reads the file the first time. The gameMap getter is renamed
         * on the JVM so it does not clash with this method's getGameMap signature.
         */
        fun getGameMap(): GameMap = gameMap ?: loadGameMap()

        /**
         * Loads the map first if it was never read, so a map is always written.
         */
        fun saveGameMap() = save(getGameMap())
    }
}
