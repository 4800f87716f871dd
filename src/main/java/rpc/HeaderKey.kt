/*
 * A header name stored lower-cased and checked on construction. After lowering, each character
 * must be a digit, a letter, '-', '_' or '.'. So "Content-Type" becomes "content-type", while "a
 * b" throws.
 */
package rpc

import java.util.BitSet

open class HeaderKey(name: String) {
    @JvmField val name = name.lowercase()
    init {
        for (c in this.name) require(VALID_CHARS[c.code]) { "Invalid character '$c' in key name '$name'" }
    }
    companion object {
        @JvmField val VALID_CHARS = BitSet().apply { "0123456789abcdefghijklmnopqrstuvwxyz-_.".forEach { set(it.code) } }
    }
}
