// Stands in for the obfuscated logger c_2: formats and writes to android.util.Log
package com.bumptech.glide
import android.util.Log
object c_2 {
    @JvmField var debug = false
    @JvmStatic fun A(level: Int, tag: String, format: String, vararg args: Any?) {
        val m = if (args.isEmpty()) format else String.format(format, *args)
        if (level == 1) Log.d(tag, m) else Log.w(tag, m)
    }
    @JvmStatic fun S() = debug
}
