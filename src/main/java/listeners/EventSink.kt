/*
 * Receives each DispatchedEvent; a ListenerRegistration holds one sink.
 */
package listeners

import app.core.DispatchedEvent

interface EventSink {
    fun onEvent(event: DispatchedEvent)
}
