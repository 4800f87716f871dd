package drm

import android.util.LongSparseArray

object SessionNotifier {
    // LongSparseArray keeps its keys sorted, so index order is key order.
    @JvmStatic
    fun dispatch(listener: SessionListener, sessions: LongSparseArray<*>) {
        // Values are cast to String?, so a non-string value throws ClassCastException.
        for (i in 0 until sessions.size()) listener.onEvent(sessions.keyAt(i), sessions.valueAt(i) as String?)
    }
}
