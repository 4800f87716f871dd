/*
 * Supplies the current time as a long value.
 */
package timing

interface TimeSource {
    fun currentTime(): Long
}
