/*
 * Removes repeated frames from a stack trace and returns the trimmed array.
 */
package stack

interface StackTraceTrimmer {
    fun dedupeStack(stackTraceElements: Array<StackTraceElement>): Array<StackTraceElement>
}
