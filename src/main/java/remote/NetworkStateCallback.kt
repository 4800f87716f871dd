/*
 * Adapts ConnectivityManager network callbacks to a NetworkStatus consumer: an available network
 * reports REACHABLE and a lost one reports UNREACHABLE.
 */
package remote

import android.net.ConnectivityManager
import android.net.Network

class NetworkStateCallback(private val consumer: (NetworkStatus) -> Unit) : ConnectivityManager.NetworkCallback() {
    override fun onAvailable(network: Network) = consumer(NetworkStatus.REACHABLE)
    override fun onLost(network: Network) = consumer(NetworkStatus.UNREACHABLE)
}
