/*
 * same reports whether two int ordinals are equal.
 */
package enums

object OrdinalCompare {
    @JvmStatic fun same(a: Int, b: Int) = a == b
}
