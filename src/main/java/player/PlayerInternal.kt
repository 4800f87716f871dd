/*
 * An empty class that the tests pass as the target when delivering player messages.
 */
package player

class PlayerInternal
