/*
 * A FutureBase with no added members, used as WorkerRunner's result future.
 */
package futures

class ListenableFutureImpl : FutureBase()
