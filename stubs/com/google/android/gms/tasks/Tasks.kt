// Stands in for Play services' Tasks
package com.google.android.gms.tasks
object Tasks {
    @JvmStatic fun <T> forResult(value: T) = TaskCompletionSource<T>().apply { setResult(value) }.task
}
