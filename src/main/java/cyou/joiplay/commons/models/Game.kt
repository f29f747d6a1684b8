/*
 * Holds one library game's stored fields; the optional ones default to null or an empty string
 * when they are absent from the JSON.
 */
package cyou.joiplay.commons.models

import androidx.lifecycle.MutableLiveData
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * One game of the library. palette is not stored: it carries the colour taken from a loaded icon.
 */
@Serializable
class Game(
    val id: String,
    var title: String,
    var version: String? = null,
    var execFile: String? = null,
    var icon: String? = null,
    var folder: String = "",
    val type: String = "",
    var scoped: Boolean? = null,
    val isFolder: Boolean? = null,
    var playCount: Int? = null
) {
    @Transient
    val palette = MutableLiveData<Int>()
}
