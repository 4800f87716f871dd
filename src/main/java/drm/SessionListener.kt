/*
 * Alias of events.EventListener for the drm package's session callbacks.
 */
package drm

typealias SessionListener = events.EventListener
