/*
 * Holds mutation batches in insertion order, plus a stream token and a started flag;
 * getHighestUnacknowledgedBatchId returns the last batch's id, or -1 when empty, and
 * getAllMutationBatches returns a copied list.
 */
package local

import com.google.protobuf.ByteString
import mutation.Mutation
import mutation.MutationBatch

class MutationQueue {
    private val batches = ArrayList<MutationBatch>()
    @JvmField var lastStreamToken: ByteString? = null
    @JvmField var started = false
    fun getHighestUnacknowledgedBatchId() = batches.lastOrNull()?.batchId ?: -1
    fun getAllMutationBatches() = batches.toList()
    fun setLastStreamToken(token: ByteString) {
        lastStreamToken = token
    }
    fun start() {
        started = true
    }
    /**
     * The id is the count before adding plus one, so the first batch gets 1 and the third gets 3.
     */
    fun addBatch(mutations: List<Mutation>) = MutationBatch(batches.size + 1, mutations).also { batches.add(it) }
}
