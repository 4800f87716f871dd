/*
 * Counts increments from zero; current returns the count so far.
 */
package common

class Counter {
    private var count = 0

    fun increment() {
        count++
    }

    fun current() = count
}
