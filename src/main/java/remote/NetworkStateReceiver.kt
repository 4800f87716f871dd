/*
 * Turns connectivity broadcasts into a NetworkStatus: the no-connectivity extra set to true
 * reports UNREACHABLE. A missing or false extra reports REACHABLE, because false is the default.
 */
package remote

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager

class NetworkStateReceiver(private val consumer: (NetworkStatus) -> Unit) : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) = consumer(
        if (intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false)) NetworkStatus.UNREACHABLE
        else NetworkStatus.REACHABLE,
    )
}
