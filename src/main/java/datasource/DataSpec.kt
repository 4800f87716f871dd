/*
 * Describes what to open by a port number alone; UdpDataSource binds to that port.
 */
package datasource

data class DataSpec(@JvmField val port: Int)
