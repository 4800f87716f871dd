/*
 * Mutable holder for a period's position in its window, filled in by Timeline.getPeriodByUid.
 */
package media

class Period {
    @JvmField var positionInWindowUs = 0L
}
