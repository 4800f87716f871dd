/*
 * A ReleaseHandle that only carries a Semaphore and adds no behaviour of its own.
 */
package concurrent

import java.util.concurrent.Semaphore

class SemaphoreHandle(@JvmField val semaphore: Semaphore) : ReleaseHandle
