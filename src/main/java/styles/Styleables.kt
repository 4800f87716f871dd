/*
 * Exposes the CalendarItem styleable array as a static field.
 */
package styles

import app.core.R

object Styleables {
    @JvmField val CALENDAR_ITEM: IntArray = R.styleable.CalendarItem
}
