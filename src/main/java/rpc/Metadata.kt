/*
 * An ordered list of ASCII name and value byte pairs. put appends without replacing. get returns
 * the last entry whose name matches the key ignoring case, parsed by the key's marshaller, or null
 * when no entry matches.
 */
package rpc

class Metadata {
    private val entries = ArrayList<Pair<ByteArray, ByteArray>>()
    val entryCount get() = entries.size
    fun nameBytes(i: Int) = entries[i].first
    fun put(name: String, value: String) {
        entries += name.toByteArray(Charsets.US_ASCII) to value.toByteArray(Charsets.US_ASCII)
    }
    /**
     * Taking the last match means that after put("a", "1") and put("A", "2"), a key named a reads
     * "2".
     */
    fun get(key: AsciiKey) = entries.lastOrNull { String(it.first, Charsets.US_ASCII).equals(key.name, true) }
        ?.let { key.marshaller.parseAsciiString(String(it.second, Charsets.US_ASCII)) }
    companion object {
        @JvmField val ASCII_MARSHALLER = object : AsciiMarshaller {
            override fun parseAsciiString(serialized: String) = serialized
        }
    }
}
