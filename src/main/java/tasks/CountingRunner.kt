/*
 * Holds one Semaphore, fixed at construction.
 */
package tasks

import java.util.concurrent.Semaphore

class CountingRunner(@JvmField val permits: Semaphore)
