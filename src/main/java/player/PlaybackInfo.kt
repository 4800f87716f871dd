/*
 * A snapshot of timeline, period, requested content position and position, fixed at construction.
 */
package player

import media.Timeline

class PlaybackInfo(@JvmField val timeline: Timeline, @JvmField val periodId: MediaPeriodId, @JvmField val requestedContentPositionUs: Long, @JvmField val positionUs: Long)
