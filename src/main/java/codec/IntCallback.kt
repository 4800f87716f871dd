/*
 * Single-method callback that receives one int value.
 */
package codec

interface IntCallback {
    fun accept(value: Int)
}
