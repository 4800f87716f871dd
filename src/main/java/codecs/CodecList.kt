/*
 * Indexed access to media codec info: a count, then a lookup by index.
 */
package codecs

import android.media.MediaCodecInfo

interface CodecList {
    fun codecCount(): Int
    fun getCodecInfo(index: Int): MediaCodecInfo
}
