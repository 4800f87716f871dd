/*
 * Error codes carried by StoreException; cancellation is the only code defined.
 */
package app.core

enum class StoreErrorCode { CANCELLED }
