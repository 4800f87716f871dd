/*
 * Holds an int online state, which starts at 1 and is replaced by updateState.
 */
package remote

class OnlineStateTracker {
    @JvmField var state = 1
    fun updateState(state: Int) {
        this.state = state
    }
}
