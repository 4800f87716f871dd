package client

import model.DocumentKey

class EventManager {
    @JvmField val syncListeners = HashSet<SyncEventListener>()
    @JvmField val documents = HashMap<DocumentKey, Any?>()
    /**
     * Merges first, so listeners called next already see the new documents; they receive no
     * payload.
     */
    fun onSnapshots(docs: Map<DocumentKey, Any?>) {
        documents.putAll(docs)
        // A copy, so a listener may remove itself while called.
        for (listener in syncListeners.toList()) listener.onEvent(null, null)
    }
}
