/*
 * Receives the new value each time a constraint changes; the value may be null.
 */
package constraints

interface OnConstraintUpdatedCallback {
    fun onConstraintChanged(value: Any?)
}
