/*
 * A validated header key paired with the marshaller that parses its values.
 */
package rpc

class AsciiKey(name: String, @JvmField val marshaller: AsciiMarshaller) : HeaderKey(name)
