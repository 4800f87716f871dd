/*
 * Hook for logging an install result code with an optional serializable error.
 */
package profiles

import java.io.Serializable

interface InstallResultCallback {
    fun logInstallResult(installResultCode: Int, error: Serializable?)
}
