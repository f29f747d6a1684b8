/*
 * Models runtimes.json entries; url defaults to empty when absent, and RuntimeManager's list
 * starts empty.
 */
package cyou.joiplay.joiplay.utilities

import kotlinx.serialization.Serializable

/**
 * One entry of runtimes.json.
 */
@Serializable
data class RuntimeInfo(
    val id: String,
    val name: String,
    val version: String,
    val url: String = ""
)

class RuntimeManager {
    val runtimes: MutableList<RuntimeInfo> = mutableListOf()
}
