/*
 * Decides whether a codec is secure or supported for a MIME type and its capabilities, and whether
 * to skip it.
 */
package codec

import android.media.MediaCodecInfo.CodecCapabilities

interface CodecPolicy {
    fun isSecureCodec(secureType: String?, mime: String?, capabilities: CodecCapabilities?): Boolean
    fun isCodecSupported(mime: String?, capabilities: CodecCapabilities?): Boolean
    fun shouldSkip(): Boolean
}
