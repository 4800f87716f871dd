/*
 * Throws IllegalArgumentException when a condition fails or a value is negative; for example, -3
 * gives the message "-3 < 0".
 */
package guard

object Preconditions {
    @JvmStatic
    fun checkArgument(message: String, condition: Boolean) = require(condition) { message }
    @JvmStatic
    fun checkNonNegative(value: Int) = require(value >= 0) { "$value < 0" }
}
