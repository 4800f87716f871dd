// Stands in for androidx.activity.ComponentActivity
package androidx.activity
import android.app.Activity
import android.os.Bundle
import navigation.BackDispatcher
open class ComponentActivity : Activity() {
    private val onCreated = ArrayList<() -> Unit>()
    /**
     * Unlike androidx, this onCreate only calls super and callbacks.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        onCreated.forEach { it() }
    }
    companion object {
        @JvmStatic fun addObserverForBackInvoker(a: ComponentActivity, d: BackDispatcher) {
            a.onCreated += { d.invoker = a.onBackInvokedDispatcher }
        }
    }
}
