/*
 * Holds a current value and a callback; updateCallback sends the given value to the given callback
 * when it is non-null and changes neither field.
 */
package constraints

class ConstraintController {
    @JvmField var currentValue: Any? = null
    @JvmField var callback: OnConstraintUpdatedCallback? = null

    fun updateCallback(callback: OnConstraintUpdatedCallback?, value: Any?) {
        callback?.onConstraintChanged(value)
    }
}
