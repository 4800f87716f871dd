/*
 * Hook for logging that a profile is compressed.
 */
package profiles

interface DiagnosticsCallback {
    fun logCompressed()
}
