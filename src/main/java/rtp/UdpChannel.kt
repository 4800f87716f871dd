/*
 * A Channel over a UdpDataSource; localPort needs an open socket, while close tolerates having
 * none.
 */
package rtp

class UdpChannel : Channel {
    @JvmField val dataSource = UdpDataSource()
    override var peer: Channel? = null
    override fun localPort() = dataSource.socket!!.localPort
    override fun close() = dataSource.socket?.close() ?: Unit
}
