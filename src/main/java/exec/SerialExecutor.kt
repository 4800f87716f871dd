/*
 * Queues tasks for a backing executor. execute wraps each command in a DispatchRunnable together
 * with this executor and calls scheduleNext only when no task is active. scheduleNext polls the
 * next task, makes it active and hands it to the backing executor. On an empty queue active
 * becomes null, so the next execute starts scheduling again.
 */
package exec

import app.core.DispatchRunnable
import java.util.ArrayDeque
import java.util.concurrent.Executor

class SerialExecutor(private val backing: Executor) : Executor {
    private val tasks = ArrayDeque<Runnable>()
    private var active: Runnable? = null

    @Synchronized
    override fun execute(command: Runnable) {
        tasks.add(DispatchRunnable(22, this, command))
        if (active == null) scheduleNext()
    }

    @Synchronized
    fun scheduleNext() {
        active = tasks.poll()
        active?.let(backing::execute)
    }
}
