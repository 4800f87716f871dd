/*
 * Wraps one event payload, which may be null, for delivery to an EventSink.
 */
package app.core

class DispatchedEvent(@JvmField val payload: Any?)
