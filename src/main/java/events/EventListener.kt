/*
 * Callback that receives a subscription id and an optional session description string.
 */
package events

interface EventListener {
    fun onEvent(subscriptionId: Long, sessionDescription: String?)
}
