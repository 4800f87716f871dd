/*
 * Player state that updates are applied to. updatePlaybackInfo always replaces the playback info.
 * It records a discontinuity's reason and window start position only when one is flagged. The
 * other fields hold pending acknowledgement, discontinuity and masking state, which this class
 * only stores.
 */
package player

import media.Period

class PlayerImpl(@JvmField var playbackInfo: PlaybackInfo, @JvmField val mediaSourceHolderSnapshots: List<MediaSourceHolderSnapshot>) {
    @JvmField var pendingOperationAcks = 0
    @JvmField var pendingDiscontinuity = false
    @JvmField var pendingDiscontinuityReason = 0
    @JvmField var maskingWindowIndex = 0
    @JvmField var maskingWindowPositionMs = 0L
    @JvmField val period = Period()
    @JvmField var lastDiscontinuityReason: Int? = null
    @JvmField var lastDiscontinuityPositionUs: Long? = null
    fun updatePlaybackInfo(newInfo: PlaybackInfo, timelineChangeReason: Int, positionDiscontinuity: Boolean, discontinuityReason: Int, discontinuityWindowStartPositionUs: Long, ignored: Int) {
        playbackInfo = newInfo
        // Without a discontinuity, the last reason and position keep their earlier values, which
        // start as null.
        if (positionDiscontinuity) {
            lastDiscontinuityReason = discontinuityReason
            lastDiscontinuityPositionUs = discontinuityWindowStartPositionUs
        }
    }
}
