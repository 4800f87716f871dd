/*
 * Lifecycle states shared by the write and watch streams.
 */
package remote

enum class StreamState { Initial, Open, Error, Backoff }
