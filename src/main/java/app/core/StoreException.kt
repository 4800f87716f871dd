/*
 * An exception whose message is paired with a StoreErrorCode that callers can read.
 */
package app.core

class StoreException(message: String, @JvmField val code: StoreErrorCode) : Exception(message)
