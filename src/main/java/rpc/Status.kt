/*
 * A status code with an optional description; only code 0 counts as OK.
 */
package rpc

class Status(@JvmField val code: Int, @JvmField val description: String?) {
    fun isOk() = code == 0
}
