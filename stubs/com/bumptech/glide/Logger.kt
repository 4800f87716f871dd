// Stands in for the store's logger: formats and writes to android.util.Log
package com.bumptech.glide
import android.util.Log
object Logger {
    @JvmField var debug = false
    @JvmStatic fun log(level: Int, tag: String, format: String, vararg args: Any?) {
        val m = if (args.isEmpty()) format else String.format(format, *args)
        if (level == 1) Log.d(tag, m) else Log.w(tag, m)
    }
    @JvmStatic fun isDebugEnabled() = debug
}
