/*
 * A closeable channel with a local port and an optional linked peer channel.
 */
package rtp

import java.io.Closeable

interface Channel : Closeable {
    var peer: Channel?
    fun localPort(): Int
}
