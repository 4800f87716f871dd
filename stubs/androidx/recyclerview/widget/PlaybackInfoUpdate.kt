// Stands in for the player's pending playback info update
package androidx.recyclerview.widget
import player.PlaybackInfo
class PlaybackInfoUpdate(@JvmField val operationAcks: Int, @JvmField val positionDiscontinuity: Boolean, @JvmField val discontinuityReason: Int, @JvmField val playbackInfo: PlaybackInfo)
