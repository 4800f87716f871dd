/*
 * Creates a linked channel pair for a protocol, failing with DataSourceException.
 */
package rtp

import datasource.DataSourceException

interface ChannelFactory {
    @Throws(DataSourceException::class)
    fun createSocketPair(protocol: Int): Channel
}
