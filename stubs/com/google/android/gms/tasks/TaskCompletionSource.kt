// Stands in for Play services' TaskCompletionSource
package com.google.android.gms.tasks
class TaskCompletionSource<T> {
    @JvmField val task: Task<T> = object : Task<T>() {}
    fun setResult(result: T) = complete(result, null)
    fun setException(e: Exception) = complete(null, e)
    private fun complete(r: T?, e: Exception?) {
        // Repeats ignored; Play services' setResult throws.
        if (task.done) return
        task.value = r
        task.error = e
        task.done = true
    }
}
