/*
 * Keeps one MutationQueue per user, created on first request and returned again for equal users.
 * runTransaction records the action name while the runnable runs, and the finally clears it
 * whether the runnable returns or throws.
 */
package local

import auth.User

class MemoryPersistence {
    @JvmField val mutationQueues = HashMap<User, MutationQueue>()
    @JvmField var transaction: String? = null
    fun getMutationQueue(user: User) = mutationQueues.getOrPut(user) { MutationQueue() }
    fun runTransaction(action: String, runnable: Runnable) {
        transaction = action
        try {
            runnable.run()
        } finally {
            transaction = null
        }
    }
}
