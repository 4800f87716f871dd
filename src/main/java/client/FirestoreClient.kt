/*
 * Builds the client's object graph for one user: an in-memory LocalStore, an EventManager, and a
 * SyncEngine over a RemoteStore whose network is enabled as it is built.
 */
package client

import auth.User
import components.RemoteStore
import local.LocalStore
import local.MemoryPersistence
import sync.SyncEngine

class FirestoreClient(user: User) {
    @JvmField val localStore = LocalStore(MemoryPersistence(), user)
    @JvmField val eventManager = EventManager()
    @JvmField val syncEngine = SyncEngine(RemoteStore().apply { enableNetwork() }, localStore, user, eventManager)
}
