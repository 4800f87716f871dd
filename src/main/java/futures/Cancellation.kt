/*
 * The result stored by FutureBase.cancel, recording whether interruption was allowed.
 */
package futures

class Cancellation(@JvmField val interrupted: Boolean)
