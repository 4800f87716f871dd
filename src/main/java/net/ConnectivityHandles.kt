/*
 * Looks up the ConnectivityManager system service once, at construction, from the given context.
 */
package net

import android.content.Context
import android.net.ConnectivityManager

class ConnectivityHandles(@JvmField val context: Context) {
    @JvmField val manager = context.getSystemService(ConnectivityManager::class.java)
}
