/*
 * Holds the latest constraint state, which is null until set.
 */
package tracking

class ConstraintTracker {
    @JvmField var currentState: Any? = null
}
