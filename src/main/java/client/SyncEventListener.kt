/*
 * Callback that receives either a value or an error; EventManager calls it with both null.
 */
package client

interface SyncEventListener {
    fun onEvent(value: Any?, error: Exception?)
}
