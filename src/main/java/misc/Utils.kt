/*
 * checkState throws IllegalStateException with the message on false; dataSpecForPort wraps a port
 * in a DataSpec.
 */
package misc

import datasource.DataSpec

object Utils {
    @JvmStatic
    fun checkState(message: String, condition: Boolean) = check(condition) { message }
    @JvmStatic
    fun dataSpecForPort(port: Int) = DataSpec(port)
}
