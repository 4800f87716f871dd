/*
 * Parses a header value from its ASCII string form.
 */
package rpc

interface AsciiMarshaller {
    fun parseAsciiString(serialized: String): Any?
}
