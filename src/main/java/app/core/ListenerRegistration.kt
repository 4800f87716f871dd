/*
 * Pairs a registration with the EventSink it wraps, fixed at construction.
 */
package app.core

import listeners.EventSink

class ListenerRegistration(@JvmField val listener: EventSink)
