// Stands in for FlutterFire's FlutterFirebaseMessagingBackgroundService
package io.flutter.plugins.firebase.messaging
object FlutterFirebaseMessagingBackgroundService {
    @JvmField val flutterBackgroundExecutor = FlutterFirebaseMessagingBackgroundExecutor()
}
