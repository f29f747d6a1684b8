/*
 * Reads and writes the Settings object as JSON, falling back to the defaults on any read failure.
 */
package cyou.joiplay.joiplay.models

import cyou.joiplay.commons.models.Settings
import cyou.joiplay.joiplay.JoiPlay
import kotlinx.serialization.json.Json
import java.io.File

object SettingsFactory {
    /**
     * encodeDefaults writes every field, so the file always holds the whole theme config, even
     * when it is unchanged.
     */
    private val json = Json { ignoreUnknownKeys = true; encodeDefaults = true }

    /**
     * A missing or unreadable file gives the default settings.
     */
    fun load(): Settings = try {
        json.decodeFromString(Settings.serializer(), JoiPlay.fileHelper.settingsFile.readText())
    } catch (e: Exception) {
        // Nothing is written here; the file stays as it is until save.
        Settings()
    }

    /**
     * A null file saves to the app's settings file.
     */
    fun save(settings: Settings, file: File?) {
        (file ?: JoiPlay.fileHelper.settingsFile).writeText(json.encodeToString(Settings.serializer(), settings))
    }
}
