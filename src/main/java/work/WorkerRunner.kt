/*
 * Owns the future for a worker's result, which starts empty.
 */
package work

import futures.ListenableFutureImpl

class WorkerRunner {
    @JvmField val resultFuture = ListenableFutureImpl()
}
