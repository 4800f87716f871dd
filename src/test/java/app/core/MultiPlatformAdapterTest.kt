/*
 * Checks, under Robolectric, each role of one MultiPlatformAdapter built with 1, plus its static
 * helpers. The areas covered are codec lookup and checks, stack deduping and metadata sources.
 * They also include profile logging, socket pairs, no-op hooks, typefaces, time, rejections,
 * equality, paths and styles.
 */
package app.core
import android.graphics.RectF
import app.core.MultiPlatformAdapter as M
import android.graphics.Typeface.DEFAULT
import android.graphics.Typeface.NORMAL
import android.media.MediaFormat
import android.media.MediaMetadataRetriever
import android.os.ParcelFileDescriptor as P
import fonts.FontFamily
import fonts.FontWeight
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.*
import org.robolectric.shadows.util.DataSource
import java.io.File
@RunWith(RobolectricTestRunner::class)
class MultiPlatformAdapterTest {
    val a = M(1)
    @Test fun codecs() {
        // One shadow codec whose capabilities come from a raw audio format.
        val c = MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(MediaFormat.createAudioFormat("audio/raw", 8000, 1)).build()
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("c").setCapabilities(c).build())
        assertEquals(1, a.codecCount())
        assertEquals("c", a.getCodecInfo(0).name)
        val (s, v) = "secure-playback" to "video/avc"
        // Only the secure-playback feature together with video/avc counts as secure; changing
        // either the mime type or the feature gives false.
        assertTrue(a.isSecureCodec(s, v, c))
        assertFalse(a.isSecureCodec(s, "video/hevc", c) || a.isSecureCodec("tunneled-playback", v, c))
        // Raw audio with these capabilities is reported as unsupported, and shouldSkip is false.
        assertFalse(a.isCodecSupported("audio/raw", c) || a.shouldSkip())
    }
    @Test fun dedupeStack() {
        val f = { m: String -> StackTraceElement("T", m, null, 1) }
        // Builds 25 frames: 24 alternating m0 and m1 frames, then main. The expected result is the
        // last 21, so the first four repeated frames are dropped.
        val t = Array(24) { f("m" + it % 2) } + f("main")
        assertArrayEquals(t.copyOfRange(4, 25), a.dedupeStack(t))
        val u = arrayOf(f("x"), f("y"), f("x"))
        // With no long repeat, dedupeStack returns the very same array instance rather than a
        // copy.
        assertSame(u, a.dedupeStack(u))
    }
    @Test fun setSource() {
        val p = P.open(File.createTempFile("mmm", ""), P.MODE_READ_ONLY)
        // Registers metadata key 9 for the descriptor's data source, so a retriever set from that
        // descriptor can read it.
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(p.fileDescriptor), 9, "42")
        val r = MediaMetadataRetriever()
        a.setSource(r, p)
        assertEquals("42", r.extractMetadata(9))
        // A source that is not a ParcelFileDescriptor fails with ClassCastException.
        assertThrows(ClassCastException::class.java) { a.setSource(r, "f") }
    }
    @Test fun profileLogs() {
        val e = Exception()
        a.logCompressed()
        for (c in 5..9) a.logInstallResult(c, e)
        val l = ShadowLog.getLogsForTag("ProfileInstaller")
        assertEquals("DIAGNOSTIC_PROFILE_IS_COMPRESSED", l[0].msg)
        // The first entry is the compressed diagnostic at priority 3 (DEBUG). After it, codes 5
        // and 9 log at priority 3 without the throwable, and codes 6 to 8 log at priority 6
        // (ERROR) with it.
        assertEquals(listOf("3false", "3false", "6true", "6true", "6true", "3false"), l.map { "${it.type}${it.throwable === e}" })
    }
    @Test fun socketPair() {
        val s = a.createSocketPair(0)
        val p = s.peer!!
        // The first socket's port is even and its peer takes the next one, for example 40000 and
        // 40001.
        assertEquals(0, s.localPort() % 2)
        assertEquals(s.localPort() + 1, p.localPort())
        // Both sockets start open and are closed here, so their ports are freed.
        for (c in listOf(s, p)) { assertFalse((c as rtp.UdpChannel).dataSource.socket!!.isClosed); c.close() }
    }
    @Test fun noOps() {
        a.onDone(); a.onFinish(); a.onStart(); a.onStop(); a.onBitmapReady(null, null); a.onReset(); a.onRelease(); a.onEvent(1, "s")
        // Passes only if getTag and getPayload both return null, since the elvis reaches
        // getPayload only when getTag is null.
        assertNull(a.getTag() ?: a.getPayload())
    }
    @Test fun create() {
        val x = a.create()
        assertEquals(listOf<Any>(), x)
        // create returns an empty list, and a distinct instance on each call.
        assertNotSame(x, a.create())
    }
    @Test fun then() {
        // then(null) gives a task that is already complete with the result true.
        assertTrue(a.then(null).run { isComplete() && getResult()!! })
    }
    @Test fun typefaces() {
        val n = FontWeight.NORMAL
        assertSame(DEFAULT, a.findTypeface(n, NORMAL))
        assertSame(DEFAULT, a.findTypefaceByFamily(FontFamily(""), n, NORMAL))
        // createTypeface with weight 700 and no family yields a typeface other than DEFAULT.
        assertNotSame(DEFAULT, M.createTypeface(null, FontWeight(700), NORMAL))
    }
    @Test fun currentTime() {
        val t = System.currentTimeMillis()
        // currentTime must read between 0 and 1000 above the System.currentTimeMillis value taken
        // just before it.
        assertTrue(a.currentTime() - t in 0..1000)
    }
    @Test fun rejects() {
        val u = UnsupportedOperationException::class.java
        // All three ExtractorOutput methods throw UnsupportedOperationException.
        assertThrows(u) { a.rejectOperation() }
        assertThrows(u) { a.rejectCallback(null) }
        assertThrows(u) { a.createIndexRange(0, 1) }
    }
    @Test fun gcSettings() {
        val g = M(0)
        // An adapter built with 0 prints as the settings string and equals one built with 5, yet
        // two built with 5 are unequal, so the outcome depends on the receiver's kind.
        assertEquals("MemoryEagerGcSettings{}", "$g")
        assertEquals(g, M(5))
        assertNotEquals(g, "x")
        assertNotEquals(M(5), M(5))
    }
    @Test fun linePath() {
        val r = RectF()
        // A line path from (1, 2) to (3, 4) has exactly that rectangle as its bounds.
        M.makeLinePath(1f, 2f, 3f, 4f).computeBounds(r, true)
        assertEquals(RectF(1f, 2f, 3f, 4f), r)
    }
    @Test fun fromStyle() {
        val c = RuntimeEnvironment.getApplication()
        // The calendar item style maps to kind 27, and resource id 0 is rejected with
        // IllegalArgumentException.
        assertEquals(27, M.fromStyle(c, R.style.Widget_Calendar_Item).kind)
        assertThrows(IllegalArgumentException::class.java) { M.fromStyle(c, 0) }
    }
}
