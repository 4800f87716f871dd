/*
 * A corner size held as an int, which ShapeModel fills from pixel dimensions.
 */
package components

class CornerSize(@JvmField val size: Int)
