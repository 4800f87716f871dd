/*
 * Runs the remaining DispatchRunnable kinds synchronously through r, one target and argument per
 * test. Each test then checks what reached a callback, queue, semaphore, executor log or future.
 * fails captures the exception a job throws, so tests can check that the job still did its
 * bookkeeping before rethrowing. Several tests register more than one call or callback, and the
 * order in which results arrive is part of what they check.
 */
package app.core
import android.content.Intent
import android.util.LongSparseArray
import androidx.activity.ComponentActivity
import codec.IntCallback
import com.google.android.gms.tasks.TaskCompletionSource
import com.stripe.hcaptcha.HCaptchaError
import com.stripe.hcaptcha.webview.*
import common.Counter
import concurrent.*
import constraints.*
import drm.SessionListener
import exec.SerialExecutor
import futures.*
import io.flutter.plugins.firebase.messaging.FlutterFirebaseMessagingBackgroundService.flutterBackgroundExecutor
import java.util.concurrent.*
import listeners.EventSink
import navigation.BackDispatcher
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import tasks.CountingRunner
import tracking.ConstraintTracker
import work.*
import workspec.WorkId
@RunWith(RobolectricTestRunner::class)
class TaskJobsTest {
    fun r(k: Int, t: Any?, a: Any?) = DispatchRunnable(k, t, a).run()
    /**
     * Returns the throwable from b, or null if b finished normally.
     */
    fun fails(b: () -> Unit) = runCatching(b).exceptionOrNull()
    @Test fun event() {
        var got: Any? = null
        val e = DispatchedEvent(1)
        // Kind 0 is expected to pass the very same event object to the sink behind the holder and
        // registration.
        r(0, ListenerHolder(ListenerRegistration(object : EventSink { override fun onEvent(event: DispatchedEvent) { got = event } })), e)
        assertSame(e, got)
    }
    @Test fun message() {
        var seen: Any? = null
        // The handler sits on a shared object, so the finally block clears it even if the job
        // throws.
        flutterBackgroundExecutor.handler = { seen = it?.get("m") }
        val l = CountDownLatch(1)
        // Kind 1 is expected to pass the intent's extras to the executor and count the latch down
        // to 0.
        try { r(1, Intent().putExtra("m", "hi"), l) } finally { flutterBackgroundExecutor.handler = null }
        assertTrue(l.count == 0L && seen == "hi")
    }
    @Test fun drain() {
        val q = androidx.lifecycle.DispatchQueue()
        var ran = false
        // Kind 2 is expected to run the given runnable and leave the queue empty.
        r(2, q, Runnable { ran = true })
        assertTrue(ran && q.queue.isEmpty())
    }
    @Test fun captcha() {
        val got = ArrayList<Any>()
        val j = HCaptchaJSInterface(object : HCaptchaCallback {
            override fun onSuccess(token: String) { got += token }
            override fun onFailure(error: HCaptchaError) { got += error }
        })
        r(8, j, HCaptchaError.SESSION_TIMEOUT)
        r(9, j, "t")
        // Failure (kind 8) and success (kind 9) each reach the callback once, in call order.
        assertEquals(listOf(HCaptchaError.SESSION_TIMEOUT, "t"), got)
    }
    @Test fun backInvoker() {
        val c = Robolectric.buildActivity(ComponentActivity::class.java)
        val b = BackDispatcher()
        r(10, c.get(), b)
        assertNull(b.invoker)
        // The invoker stays null until the activity is created, then equals its
        // onBackInvokedDispatcher.
        assertSame(c.create().get().onBackInvokedDispatcher, b.invoker)
    }
    @Test fun callable() {
        val s = TaskCompletionSource<Any?>()
        r(18, s, Callable { 5 })
        assertEquals(5, s.task.getResult())
        val x = Exception()
        val f = TaskCompletionSource<Any?>()
        // A throwing callable is expected to set x on the source and also rethrow it wrapped in a
        // RuntimeException.
        val t = fails { r(18, f, Callable { throw x }) }
        assertTrue(t is RuntimeException && t.cause === x && f.task.getException() === x)
    }
    @Test fun permitOnThrow() {
        val h = SemaphoreHandle(Semaphore(0))
        var ran = false
        r(19, Runnable { ran = true }, h)
        assertNotNull(fails { r(19, Runnable { error("") }, h) })
        // The semaphore starts with 0 permits and ends with 2 after two runs, so a permit is
        // released even when the task throws.
        assertTrue(ran && h.semaphore.availablePermits() == 2)
    }
    @Test fun timeBeforeRun() {
        val t = TimedRunner()
        var seen = 0L
        r(20, t, Runnable { seen = t.lastRunTime })
        // The time read inside the task is already positive and unchanged afterwards, so it is
        // recorded before the task runs.
        assertTrue(seen > 0 && seen == t.lastRunTime)
    }
    @Test fun counting() {
        val c = CountingRunner(Semaphore(0))
        var ran = false
        r(21, c, Runnable { ran = true })
        assertNotNull(fails { r(21, c, Runnable { error("") }) })
        // Same permit rule as permitOnThrow: 0 at the start, 2 after one normal and one throwing
        // run.
        assertTrue(ran && c.permits.availablePermits() == 2)
    }
    @Test fun serialAfterThrow() {
        val log = ArrayList<Int>()
        val s = SerialExecutor { it.run() }
        assertNotNull(fails { s.execute { s.execute { log += 2 }; log += 1; error("") } })
        s.execute { log += 3 }
        // The task queued from inside still runs before the later one, so a throw neither stalls
        // nor reorders the queue.
        assertEquals(listOf(1, 2, 3), log)
    }
    @Test fun sessions() {
        val a = LongSparseArray<String>().apply { put(9, "c"); put(2, "a"); put(5, "b") }
        var got = ""
        r(23, object : SessionListener { override fun onEvent(subscriptionId: Long, sessionDescription: String?) { got += "$subscriptionId$sessionDescription" } }, a)
        // Keys go in as 9, 2, 5 but come out as "2a5b9c", because LongSparseArray keeps its keys
        // sorted.
        assertEquals("2a5b9c", got)
    }
    @Test fun executed() {
        var got: Any? = null
        // Kind 24 is expected to report the id with needsReschedule false.
        r(24, object : ExecutionListener { override fun onExecuted(id: WorkId, needsReschedule: Boolean) { got = id to needsReschedule } }, WorkId("w", 1))
        assertEquals(WorkId("w", 1) to false, got)
    }
    @Test fun cancelOnlyIfCancelled() {
        val i = ListenableFutureImpl()
        r(25, WorkerRunner().apply { resultFuture.set(1) }, i)
        assertNull(i.value)
        r(25, WorkerRunner().apply { resultFuture.cancel(false) }, i)
        // A completed result leaves the target's value null; only a cancelled one sets a
        // Cancellation.
        assertTrue(i.value is Cancellation)
    }
    @Test fun counter() {
        var got = 0
        r(26, Counter().apply { increment(); increment() }, object : IntCallback { override fun accept(value: Int) { got = value } })
        // Two increments should reach the callback as 2.
        assertEquals(2, got)
    }
    @Test fun trackerReread() {
        val t = ConstraintTracker().apply { currentState = 1 }
        val got = ArrayList<Any?>()
        val cs = List(2) { ConstraintController().apply { callback = object : OnConstraintUpdatedCallback { override fun onConstraintChanged(value: Any?) { got += value; t.currentState = 2 } } } }
        r(27, cs, t)
        assertEquals(listOf(1, 2), got)
        // The first callback changes the tracker to state 2 and the second controller receives 2,
        // so the state is read again for each controller; every currentValue is updated to match.
        assertEquals(got, cs.map { it.currentValue })
    }
}
