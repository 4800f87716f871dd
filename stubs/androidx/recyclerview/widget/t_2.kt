// Stands in for the obfuscated pending playback info update t_2
package androidx.recyclerview.widget
import player.PlaybackInfo
class t_2(@JvmField val c: Int, @JvmField val d: Boolean, @JvmField val e: Int, @JvmField val f: PlaybackInfo)
