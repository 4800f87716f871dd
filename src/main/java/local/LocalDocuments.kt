/*
 * Maps each requested key to the value of its latest queued mutation across all batches in order,
 * or to null when no mutation touches that key.
 */
package local

import collection.SortedKeySet

class LocalDocuments(@JvmField val mutationQueue: MutationQueue) {
    fun getDocuments(keys: SortedKeySet) = mutationQueue.getAllMutationBatches().flatMap { it.mutations }.let { mutations ->
        keys.associateWith { key -> mutations.lastOrNull { it.key == key }?.value }
    }
}
