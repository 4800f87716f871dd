// Stands in for androidx.lifecycle's DispatchQueue
package androidx.lifecycle
class DispatchQueue {
    @JvmField val queue = java.util.ArrayDeque<Runnable>()
    fun drainQueue() {
        while (queue.isNotEmpty()) queue.poll().run()
    }
}
