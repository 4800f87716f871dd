/*
 * Static helpers: checkArgument throws IllegalArgumentException on false, and logError logs at
 * error level together with the throwable.
 */
package common

import android.util.Log

object PlayerUtil {
    @JvmStatic fun checkArgument(condition: Boolean) = require(condition)
    @JvmStatic fun logError(tag: String, message: String, throwable: Throwable) {
        Log.e(tag, message, throwable)
    }
}
