/*
 * Marker interface with no members; SemaphoreHandle implements it.
 */
package concurrent

interface ReleaseHandle
