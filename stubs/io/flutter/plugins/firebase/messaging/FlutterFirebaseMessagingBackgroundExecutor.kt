// Stands in for FlutterFire's background executor; handler stands in for the Flutter engine host
package io.flutter.plugins.firebase.messaging
import android.content.Intent
import android.os.Bundle
import java.util.concurrent.CountDownLatch
class FlutterFirebaseMessagingBackgroundExecutor {
    @JvmField var handler: ((Bundle?) -> Unit)? = null
    /**
     * Runs synchronously here; FlutterFire hands the message to a Dart isolate.
     */
    fun executeDartCallbackInBackgroundIsolate(intent: Intent, latch: CountDownLatch) {
        handler?.invoke(intent.extras)
        latch.countDown()
    }
}
