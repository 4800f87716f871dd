/*
 * Holds the current index list, plus a started flag that start sets.
 */
package local

class IndexManager {
    @JvmField var indexes: List<*> = emptyList<Any?>()
    @JvmField var started = false
    fun start() {
        started = true
    }
}
