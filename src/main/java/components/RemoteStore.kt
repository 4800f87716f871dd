/*
 * Owns the write and watch streams and an online-state tracker; enableNetwork sets the network
 * flag and starts both streams, while disableNetworkInternal stops both streams and leaves
 * networkEnabled unchanged.
 */
package components

import remote.OnlineStateTracker
import remote.WatchStream
import remote.WriteStream

class RemoteStore {
    @JvmField var networkEnabled = false
    @JvmField val onlineStateTracker = OnlineStateTracker()
    @JvmField val writeStream = WriteStream()
    @JvmField val watchStream = WatchStream()
    fun enableNetwork() {
        networkEnabled = true
        writeStream.start()
        watchStream.start()
    }
    fun disableNetworkInternal() {
        writeStream.stop()
        watchStream.stop()
    }
}
