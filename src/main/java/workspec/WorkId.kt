/*
 * Identifies work by spec id and generation; both must match for two ids to be equal.
 */
package workspec

data class WorkId(@JvmField val workSpecId: String, @JvmField val generation: Int)
