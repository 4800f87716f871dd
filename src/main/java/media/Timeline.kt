package media

// Maps each period uid to the period's position in its window; an empty map is an empty timeline.
open class Timeline(@JvmField val positionsInWindowUs: Map<Any, Long>) {
    fun isEmpty() = positionsInWindowUs.isEmpty()
    /**
     * getValue throws NoSuchElementException for a uid not in the map.
     */
    fun getPeriodByUid(uid: Any, period: Period) = period.apply { positionInWindowUs = positionsInWindowUs.getValue(uid) }
}
