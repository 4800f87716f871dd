// Stands in for Play services' Task: completed once with a result or an exception
package com.google.android.gms.tasks
abstract class Task<T> {
    internal var done = false
    internal var value: T? = null
    internal var error: Exception? = null
    fun isComplete() = done
    /**
     * Returns null while incomplete or failed; Play services' getResult throws then.
     */
    fun getResult() = value
    fun getException() = error
}
