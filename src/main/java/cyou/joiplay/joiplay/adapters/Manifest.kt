/*
 * Serializable description of a game package: its id, name, version, description, icon file,
 * executable and type.
 */
package cyou.joiplay.joiplay.adapters

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("cyou.joiplay.joiplay.adapters.GameListAdapter.Manifest")
data class Manifest(
    val id: String,
    val name: String,
    val version: String,
    val description: String,
    val icon: String,
    val executable: String,
    val type: String
) {
    /**
     * Builds a manifest without an explicit icon, using "icon.png" as the icon.
     */
    constructor(
        id: String,
        name: String,
        version: String,
        description: String,
        executable: String,
        type: String
    ) : this(id, name, version, description, "icon.png", executable, type)
}
