/*
 * Walks through several adapter and dispatch jobs as a caller would and prints what each produced,
 * without asserting anything.
 */
package app.core

import auth.User
import client.FirestoreClient
import com.google.android.gms.tasks.TaskCompletionSource
import exec.SerialExecutor
import media.Timeline
import model.DocumentKey
import mutation.Mutation
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import player.PlayerInternal
import player.PlayerMessage
import rtp.Channel

/** The README's example: runs a few jobs as a caller would and prints what each gave. */
@RunWith(RobolectricTestRunner::class)
class Example {
    @Test
    fun run() {
        val client = FirestoreClient(User("alice"))
        // The queue is empty, so this batch gets id 1.
        client.localStore.mutationQueue.addBatch(listOf(Mutation(DocumentKey("rooms/1"), "hello")))
        val waiter = TaskCompletionSource<Void?>()
        // Runs kind 3 with the client and the waiter; the print shows whether the waiter completed
        // and which keys pendingWritesCallbacks holds.
        DispatchRunnable(3, client, waiter).run()
        println("kind 3: waiter complete=${waiter.task.isComplete()}, waiting on batches ${client.syncEngine.pendingWritesCallbacks.keys}")

        val ran = ArrayList<String>()
        // The backing executor runs each task on the calling thread, so whatever the serial
        // executor hands over runs before execute returns.
        val serial = SerialExecutor { it.run() }
        serial.execute { ran.add("first") }
        serial.execute { ran.add("second") }
        println("kind 22: serial executor ran $ran")

        val recipient = object : PlayerMessage.Target {
            override fun handleMessage(type: Int, payload: Any?) = println("player message: type $type, payload $payload")
        }
        // Type 7 and the payload reach the recipient, which prints them if the message is
        // delivered.
        val message = PlayerMessage(recipient, 7, "volume=0.5")
        DispatchRunnable(99, PlayerInternal(), message).run()
        println("player message processed=${message.isProcessed}, delivered=${message.isDelivered}")

        val adapter = MultiPlatformAdapter(1)
        val frame = { m: String -> StackTraceElement("Tree", m, "Tree.kt", 1) }
        // Builds 31 frames: 30 alternating walk and visit frames, then one main frame last.
        val trace = Array(30) { frame(if (it % 2 == 0) "walk" else "visit") } + frame("main")
        println("dedupeStack: ${trace.size} frames -> ${adapter.dedupeStack(trace).size}")

        // The returned channel carries its peer; both are closed below, the peer first.
        val pair = adapter.createSocketPair(0)
        println("createSocketPair: port ${pair.localPort()} with peer on ${(pair.peer as Channel).localPort()}")
        pair.peer?.close()
        pair.close()

        // Reads the calendar item style, which the unit test expects to give kind 27.
        val style = MultiPlatformAdapter.fromStyle(RuntimeEnvironment.getApplication(), R.style.Widget_Calendar_Item)
        println("fromStyle: calendar item style of kind ${style.kind}")
    }
}
