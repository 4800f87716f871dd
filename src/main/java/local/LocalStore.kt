/*
 * Ties local state to one user. The mutation queue comes from MemoryPersistence for that user.
 * switchUser swaps in the new user's queue and rebuilds LocalDocuments over it, so reads follow
 * the new queue. The bundle store and index manager stay shared across users.
 */
package local

import auth.User

class LocalStore(@JvmField val persistence: MemoryPersistence, user: User) {
    @JvmField var mutationQueue = persistence.getMutationQueue(user)
    @JvmField var localDocuments = LocalDocuments(mutationQueue)
    @JvmField val bundleStore = BundleStore()
    @JvmField val indexManager = IndexManager()
    fun switchUser(user: User) {
        mutationQueue = persistence.getMutationQueue(user)
        localDocuments = LocalDocuments(mutationQueue)
    }
}
