/*
 * Tests how a DispatchRunnable changes a FirestoreClient built for user "a", whose sync engine,
 * remote store and local store are shared through fields. JUnit makes a fresh instance for each
 * test, so state starts over each time. Each test first sets up the store: queued mutation
 * batches, an errored stream or an online state. It then runs one job kind synchronously through
 * run and checks pending-write callbacks, stream state, mutation queues, listeners, or Robolectric
 * shadows of connectivity registrations.
 */
package app.core
import android.content.IntentFilter
import android.net.ConnectivityManager
import auth.User
import bundle.StoredEntry
import client.FirestoreClient
import com.bumptech.glide.Logger
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.protobuf.ByteString
import model.DocumentKey
import mutation.Mutation
import net.ConnectivityHandles
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment.getApplication
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import remote.*
import remote.NetworkStatus.*
import remote.StreamState.*
import rpc.Metadata
import rpc.Status
import stream.StreamCallback
@RunWith(RobolectricTestRunner::class)
class StoreJobsTest {
    val c = FirestoreClient(User("a"))
    val e = c.syncEngine
    val rs = e.remoteStore
    val ls = c.localStore
    /**
     * Counts every sl.onEvent call, whether it carries a value or an error, so tests can check
     * that a listener was notified exactly once.
     */
    var n = 0
    val sl = object : SyncListener { override fun onEvent(value: Any?, error: Exception?) { n++ } }
    /**
     * Runs on the calling thread, so the assertions that follow already see the job's effects.
     */
    fun run(k: Int, t: Any?, a: Any?) = DispatchRunnable(k, t, a).run()
    fun add(p: String) = ls.mutationQueue.addBatch(listOf(Mutation(DocumentKey(p), p)))
    /**
     * Hands a new completion source to kind 3 and returns it, so the test can check later whether
     * it completed.
     */
    fun await() = TaskCompletionSource<Void?>().also { run(3, c, it) }
    /**
     * Leaves the stream in Error, so tests can tell whether a job reopened it, which shows up as
     * state Open.
     */
    fun err(s: AbstractStream) = s.close(Error, Status(1, null))
    /**
     * Logger.debug lives on a global object, so it is reset here to keep headersLogged from
     * affecting later tests.
     */
    @After fun off() { Logger.debug = false }
    /**
     * With no batch queued, kind 3 is expected to finish the wait at once and store no callback.
     */
    @Test fun awaitNone() { assertTrue(await().task.isComplete()); assertTrue(e.pendingWritesCallbacks.isEmpty()) }
    @Test fun awaitGrouped() {
        add("c/d"); val a = await(); val b = await(); add("c/e"); val d = await()
        // Callbacks are keyed by the newest batch id at call time: a and b register while only
        // batch 1 exists, and d registers after batch 2 is added.
        assertEquals(mapOf(1 to listOf(a, b), 2 to listOf(d)), e.pendingWritesCallbacks)
        assertFalse(a.task.isComplete())
    }
    @Test fun sameUser() {
        // Online state 2 and an errored write stream let the test check that a same-user change
        // keeps the waiters, reopens the stream and resets the state to 1.
        add("c/d"); val a = await(); rs.onlineStateTracker.updateState(2); err(rs.writeStream)
        run(4, c, User("a"))
        assertEquals(listOf(a), e.pendingWritesCallbacks[1]); assertFalse(a.task.isComplete())
        assertEquals(Open, rs.writeStream.state); assertEquals(1, rs.onlineStateTracker.state)
    }
    @Test fun otherUser() {
        // User b gets its own queue with a batch at c/b; the expected documents map after the
        // switch holds c/a as null and c/b as 2.
        val b = User("b"); val q = ls.persistence.getMutationQueue(b); q.addBatch(listOf(Mutation(DocumentKey("c/b"), 2)))
        add("c/a"); val a = await(); c.eventManager.syncListeners.add(sl); err(rs.watchStream)
        run(4, c, b)
        // Switching users is expected to fail a's wait with CANCELLED, empty the callback map and
        // install b's queue as the current one.
        assertEquals(StoreErrorCode.CANCELLED, (a.task.getException() as StoreException).code)
        assertTrue(e.pendingWritesCallbacks.isEmpty()); assertSame(q, ls.mutationQueue); assertEquals(b, e.currentUser)
        assertTrue(ls.indexManager.started && q.started)
        assertEquals(1, n); assertEquals(mapOf(DocumentKey("c/a") to null, DocumentKey("c/b") to 2), c.eventManager.documents)
        assertEquals(Open, rs.watchStream.state)
    }
    /**
     * Kind 5 is expected to store an equal list in the index manager.
     */
    @Test fun indexes() { val x = arrayListOf<Any?>("i"); run(5, c, x); assertEquals(x, ls.indexManager.indexes) }
    @Test fun syncListeners() {
        // Kind 7 registers the listener and fires it once straight away (n becomes 1); kind 6 then
        // removes it.
        run(7, c, sl); assertEquals(1, n); assertTrue(sl in c.eventManager.syncListeners)
        run(6, c, sl); assertFalse(sl in c.eventManager.syncListeners)
    }
    @Test fun bundle() { val x = StoredEntry("n", 1); run(11, ls, x); assertSame(x, ls.bundleStore.entries["n"]) }
    @Test fun token() { val t = ByteString.copyFrom(byteArrayOf(1)); run(12, ls, t); assertSame(t, ls.mutationQueue.lastStreamToken) }
    /**
     * Sends metadata with every given header set to "v" through kind 13 on a callback wrapping the
     * write stream.
     */
    fun hdr(vararg h: String) = run(13, StreamCallback(rs.writeStream), Metadata().apply { h.forEach { put(it, "v") } })
    fun logs() = ShadowLog.getLogsForTag("WriteStream")
    /**
     * With debug on, exactly one WriteStream line is expected: it includes Date=v and leaves out
     * the "secret" header.
     */
    @Test fun headersLogged() { Logger.debug = true; hdr("Date", "secret"); val m = logs().single().msg; assertTrue("Date=v" in m && "secret" !in m) }
    /**
     * Nothing is logged while debug is off, and a batch that holds only "secret" writes no line
     * even with debug on.
     */
    @Test fun headersNotLogged() { hdr("Date"); Logger.debug = true; hdr("secret"); assertTrue(logs().isEmpty()) }
    @Test fun serverClose() { val s = Status(1, "x"); run(14, StreamCallback(rs.writeStream), s); assertEquals(Error, rs.writeStream.state); assertSame(s, rs.writeStream.lastStatus) }
    /**
     * Once the network is disabled, closing the watch stream through kind 14 is expected to throw.
     */
    @Test(expected = IllegalStateException::class) fun closeNotStarted() { rs.disableNetworkInternal(); run(14, StreamCallback(rs.watchStream), Status(0, null)) }
    @Test fun unregisterCallback() {
        val h = ConnectivityHandles(getApplication()); val m = h.manager!!; val cb = NetworkStateCallback {}; val s = shadowOf(m)
        m.registerDefaultNetworkCallback(cb); assertTrue(cb in s.networkCallbacks); run(15, h, cb); assertFalse(cb in s.networkCallbacks)
    }
    @Test fun unregisterReceiver() {
        val h = ConnectivityHandles(getApplication()); val r = NetworkStateReceiver {}; val s = shadowOf(getApplication())
        // Compares by identity because the shadow keeps wrapper records rather than the receivers
        // themselves.
        fun has() = s.registeredReceivers.any { it.broadcastReceiver === r }
        h.context.registerReceiver(r, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)); assertTrue(has()); run(16, h, r); assertFalse(has())
    }
    /**
     * Sets an online state, errors the write stream and runs kind 17; returns true only if the
     * stream reopened and the state became 1.
     */
    fun reach(st: Int, s: NetworkStatus): Boolean {
        rs.onlineStateTracker.state = st; err(rs.writeStream); run(17, rs, s); return rs.writeStream.state == Open && rs.onlineStateTracker.state == 1
    }
    @Test fun reachRestart() { assertTrue(reach(3, REACHABLE)) }
    /**
     * Expected to do nothing when already in state 2, when the status is UNREACHABLE, or when
     * networkEnabled is false; each call errors the stream again first.
     */
    @Test fun reachNoop() { assertFalse(reach(2, REACHABLE)); assertFalse(reach(3, UNREACHABLE)); rs.networkEnabled = false; assertFalse(reach(3, REACHABLE)) }
}
