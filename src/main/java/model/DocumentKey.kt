/*
 * A document path key ordered by plain string comparison of paths, so "rooms/10" sorts before
 * "rooms/2"; it also offers a shared empty SortedKeySet.
 */
package model

import collection.SortedKeySet

data class DocumentKey(@JvmField val path: String) : Comparable<DocumentKey> {
    override fun compareTo(other: DocumentKey) = path.compareTo(other.path)
    companion object {
        @JvmField val EMPTY_KEY_SET = SortedKeySet()
    }
}
