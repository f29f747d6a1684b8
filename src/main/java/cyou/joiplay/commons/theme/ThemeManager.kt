/*
 * Holds the serializable theme settings, with each color stored as a hex string that has no
 * leading hash.
 */
package cyou.joiplay.commons.theme

import kotlinx.serialization.Serializable

class ThemeManager {
  @Serializable
  data class ThemeConfig(
    var theme: String = "wallpaper",
    var primaryColor: String = "212121",
    var secondaryColor: String = "434343"
  )
}
