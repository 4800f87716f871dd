/*
 * Holds one mutable timestamp, lastRunTime, which starts at zero.
 */
package concurrent

class TimedRunner {
    @JvmField var lastRunTime = 0L
}
