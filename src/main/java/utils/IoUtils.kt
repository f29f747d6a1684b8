package utils

import java.net.URL

object IoUtils {
    fun readBytes(url: URL): ByteArray = url.readBytes()
}
