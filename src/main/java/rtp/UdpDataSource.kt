/*
 * open binds a UDP socket to the loopback address on the spec's port and replaces the held socket;
 * port 0 lets the system choose one.
 */
package rtp

import datasource.DataSpec
import java.net.DatagramSocket
import java.net.InetAddress

class UdpDataSource {
    @JvmField var socket: DatagramSocket? = null
    fun open(spec: DataSpec) {
        socket = DatagramSocket(spec.port, InetAddress.getLoopbackAddress())
    }
}
