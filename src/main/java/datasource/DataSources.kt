/*
 * closeQuietly closes a possibly null Closeable and swallows IOException, while other exceptions
 * still propagate.
 */
package datasource

import java.io.Closeable
import java.io.IOException

object DataSources {
    @JvmStatic
    fun closeQuietly(closeable: Closeable?) {
        try {
            closeable?.close()
        } catch (_: IOException) {
        }
    }
}
