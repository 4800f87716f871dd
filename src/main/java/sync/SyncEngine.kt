/*
 * Links the remote and local stores for the current user. emitNewSnapshots forwards documents to
 * the EventManager, which stores them and notifies its sync listeners. pendingWritesCallbacks
 * groups task completion sources under int keys.
 */
package sync

import auth.User
import client.EventManager
import com.google.android.gms.tasks.TaskCompletionSource
import components.RemoteStore
import local.LocalStore
import model.DocumentKey

class SyncEngine(
    @JvmField val remoteStore: RemoteStore,
    @JvmField val localStore: LocalStore,
    @JvmField var currentUser: User,
    private val eventManager: EventManager,
) {
    @JvmField val pendingWritesCallbacks = HashMap<Int, MutableList<TaskCompletionSource<Void?>>>()
    fun emitNewSnapshots(documents: Map<DocumentKey, Any?>, remoteEvent: Any?) = eventManager.onSnapshots(documents)
}
