/*
 * Gives client.SyncEventListener a second name inside the app.core package.
 */
package app.core

typealias SyncListener = client.SyncEventListener
