/*
 * Holds a single ListenerRegistration, which in turn holds one EventSink.
 */
package app.core

class ListenerHolder(@JvmField val registration: ListenerRegistration)
