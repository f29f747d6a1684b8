/*
 * Tells Python 2 Ren'Py games apart by folders at most two levels under lib.
 */
package renpy

import java.io.File

object RenpyDetector {
    /**
     * Ren'Py before 8 runs on Python 2: its lib folder holds a python2.x library.
     */
    fun isLegacyRenpy(folder: String): Boolean =
        File(folder, "lib").walkTopDown().maxDepth(2).any { it.isDirectory && it.name.contains("python2") }
}
