/*
 * Wraps a reference to one AbstractStream.
 */
package stream

import remote.AbstractStream

class StreamCallback(@JvmField val stream: AbstractStream)
