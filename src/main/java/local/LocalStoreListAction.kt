/*
 * Sets the store's index list when kind is 1; every other kind does nothing.
 */
package local

class LocalStoreListAction(@JvmField val localStore: LocalStore, @JvmField val list: List<*>, @JvmField val kind: Int) : Runnable {
    override fun run() {
        if (kind == 1) localStore.indexManager.indexes = list
    }
}
