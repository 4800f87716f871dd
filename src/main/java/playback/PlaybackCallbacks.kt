/*
 * Playback lifecycle hooks, plus accessors for an optional tag and payload.
 */
package playback

interface PlaybackCallbacks {
    fun onStart()
    fun onStop()
    fun onReset()
    fun onRelease()
    fun getTag(): String?
    fun getPayload(): ByteArray?
}
