/*
 * A message for a Target carrying a type and a payload; markAsProcessed records whether it was
 * delivered, marks it processed and wakes every thread waiting on the message's monitor.
 */
package player

class PlayerMessage(@JvmField val recipient: Target, @JvmField val type: Int, @JvmField val payload: Any?) {
    @JvmField var isDelivered = false
    @JvmField var isProcessed = false
    @Synchronized fun markAsProcessed(delivered: Boolean) {
        isDelivered = delivered
        isProcessed = true
        (this as Object).notifyAll()
    }
    interface Target {
        @Throws(PlaybackError::class) fun handleMessage(type: Int, payload: Any?)
    }
}
