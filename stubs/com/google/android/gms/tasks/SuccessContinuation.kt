// Stands in for Play services' SuccessContinuation
package com.google.android.gms.tasks
interface SuccessContinuation<T, R> {
    fun then(result: T): Task<R>
}
