/*
 * Told when work with a given id has run, and whether it needs rescheduling.
 */
package work

import workspec.WorkId

interface ExecutionListener {
    fun onExecuted(id: WorkId, needsReschedule: Boolean)
}
