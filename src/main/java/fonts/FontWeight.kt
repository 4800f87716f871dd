/*
 * A numeric font weight compared by value, with NORMAL fixed at 400.
 */
package fonts

data class FontWeight(@JvmField val weight: Int) {
    companion object {
        @JvmField val NORMAL = FontWeight(400)
    }
}
