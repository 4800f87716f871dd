/*
 * Groups mutations under the batch id that MutationQueue assigns.
 */
package mutation

class MutationBatch(@JvmField val batchId: Int, @JvmField val mutations: List<Mutation>)
