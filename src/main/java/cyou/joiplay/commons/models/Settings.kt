package cyou.joiplay.commons.models

import cyou.joiplay.commons.theme.ThemeManager
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/**
 * The app's stored settings: free-form app flags and the theme.
 */
@Serializable
data class Settings(
    val app: MutableMap<String, JsonElement> = mutableMapOf(),
    var theme: ThemeManager.ThemeConfig = ThemeManager.ThemeConfig()
)
