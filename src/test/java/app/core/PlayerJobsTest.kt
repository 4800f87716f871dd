/*
 * Exercises kind 28 and kind 29 dispatches: kind 28 applies PlaybackInfoUpdate objects to a
 * PlayerImpl, and kind 29 delivers a PlayerMessage with a PlayerInternal target.
 */
package app.core

import androidx.recyclerview.widget.PlaybackInfoUpdate
import media.Timeline
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import player.*

@RunWith(RobolectricTestRunner::class)
class PlayerJobsTest {
    // The child places period p at 5000000 in its window, and the playlist wraps just that child.
    private val child = Timeline(mapOf("p" to 5000000L))
    private val tl = PlaylistTimeline(child)
    private val none = Timeline(emptyMap())
    private fun info(t: Timeline = tl, ad: Int = -1, req: Long = 2000000L) = PlaybackInfo(t, MediaPeriodId("p", ad), req, 0)
    // Each player starts on the given timeline with one snapshot holding the empty timeline,
    // masking index 3, masking position 9 and the given number of acks.
    private fun player(acks: Int = 1, t: Timeline = tl) = PlayerImpl(info(t, req = 0), listOf(MediaSourceHolderSnapshot(none))).apply { pendingOperationAcks = acks; maskingWindowIndex = 3; maskingWindowPositionMs = 9 }
    private fun run(k: Int, t: Any, a: Any) = DispatchRunnable(k, t, a).run()
    private fun msg(f: (Int, Any?) -> Unit) = PlayerMessage(object : PlayerMessage.Target { override fun handleMessage(type: Int, payload: Any?) = f(type, payload) }, 7, "x")

    @Test fun kind28AppliesUpdate() {
        val p = player(); val i = info()
        // With one pending ack and no discontinuity, the update applies: the snapshot takes the
        // playlist's child timeline, masking stays and no discontinuity position is recorded.
        run(28, p, PlaybackInfoUpdate(1, false, 0, i))
        assertSame(i, p.playbackInfo); assertSame(child, p.mediaSourceHolderSnapshots[0].timeline)
        assertEquals(3, p.maskingWindowIndex); assertNull(p.lastDiscontinuityPositionUs)
    }

    @Test fun partialUpdateHeldBack() {
        // With two pending acks, the first update only holds back its discontinuity reason 4. The
        // second applies the info and reports the held reason.
        val p = player(2); val old = p.playbackInfo; val i = info()
        run(28, p, PlaybackInfoUpdate(1, true, 4, i))
        assertSame(old, p.playbackInfo); assertTrue(p.pendingDiscontinuity); assertEquals(4, p.pendingDiscontinuityReason)
        run(28, p, PlaybackInfoUpdate(1, false, 0, i))
        assertSame(i, p.playbackInfo); assertFalse(p.pendingDiscontinuity); assertEquals(4, p.lastDiscontinuityReason)
    }

    @Test fun emptyTimelineResetsMasking() {
        // Moving from a non-empty to an empty timeline resets masking to -1 and 0, while a player
        // already on an empty timeline keeps 3 and 9.
        val p = player(); run(28, p, PlaybackInfoUpdate(1, false, 0, info(none)))
        assertEquals(-1, p.maskingWindowIndex); assertEquals(0L, p.maskingWindowPositionMs)
        val q = player(t = none); run(28, q, PlaybackInfoUpdate(1, false, 0, info(none)))
        assertEquals(3, q.maskingWindowIndex); assertEquals(9L, q.maskingWindowPositionMs)
    }

    @Test fun discontinuityPosition() {
        // The position is the requested 2000000 for an empty timeline or an ad. Otherwise it adds
        // the period's 5000000 window position, giving 7000000.
        for ((i, want) in listOf(info(none) to 2000000L, info(ad = 0) to 2000000L, info() to 7000000L)) {
            val p = player(); run(28, p, PlaybackInfoUpdate(1, true, 2, i))
            assertEquals(want, p.lastDiscontinuityPositionUs)
        }
    }

    @Test fun mismatchedChildrenFail() {
        // A playlist with two children against a single snapshot fails with
        // IllegalArgumentException.
        assertThrows(IllegalArgumentException::class.java) { run(28, player(), PlaybackInfoUpdate(1, false, 0, info(PlaylistTimeline(child, child)))) }
    }

    @Test fun deliversMessage() {
        var got: Any? = null; val m = msg { t, p -> got = t to p }
        // Kind 29 hands type 7 and payload x to the target, then marks the message processed and
        // delivered.
        run(29, PlayerInternal(), m)
        assertEquals(7 to "x", got); assertTrue(m.isProcessed && m.isDelivered)
    }

    @Test fun throwingHandlerLoggedAndWrapped() {
        val e = PlaybackError("bad"); val m = msg { _, _ -> throw e }
        // A PlaybackError from the handler is logged once with that error, then rethrown as a
        // RuntimeException whose cause it is; the message is still marked processed.
        val r = assertThrows(RuntimeException::class.java) { run(29, PlayerInternal(), m) }
        assertSame(e, r.cause); assertTrue(m.isProcessed)
        assertSame(e, ShadowLog.getLogsForTag("ExoPlayerImplInternal").single().throwable)
    }
}
