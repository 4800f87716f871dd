/*
 * Holds an optional platform OnBackInvokedDispatcher, which starts as null.
 */
package navigation

class BackDispatcher {
    @JvmField var invoker: android.window.OnBackInvokedDispatcher? = null
}
