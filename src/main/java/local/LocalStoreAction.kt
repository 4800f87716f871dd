/*
 * A Runnable that, by kind, starts the store's index manager for 0 or its mutation queue for 1;
 * other kinds do nothing.
 */
package local

class LocalStoreAction(@JvmField val localStore: LocalStore, @JvmField val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            0 -> localStore.indexManager.start()
            1 -> localStore.mutationQueue.start()
        }
    }
}
