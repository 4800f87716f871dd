/*
 * A settable result slot: the first set stores its result and returns true, while every later set,
 * cancel included, returns false and keeps the stored value.
 */
package futures

abstract class FutureBase {
    // null means not done yet.
    @Volatile
    @JvmField
    var value: Any? = null

    @Synchronized
    fun set(result: Any): Boolean = (value == null).also { if (it) value = result }

    fun cancel(mayInterruptIfRunning: Boolean) = set(Cancellation(mayInterruptIfRunning))
}
