/*
 * Sorted set of document keys: insert copies the keys into a new TreeSet, adds the key and wraps
 * it in a new instance, so the receiver keeps its keys, and the iterator is read-only and follows
 * the set's sort order.
 */
package collection

import java.util.Collections
import java.util.SortedSet
import java.util.TreeSet
import model.DocumentKey

class SortedKeySet(private val keys: SortedSet<DocumentKey> = TreeSet()) : Iterable<DocumentKey> {
    fun insert(key: DocumentKey) = SortedKeySet(TreeSet(keys).apply { add(key) })
    override fun iterator(): Iterator<DocumentKey> = Collections.unmodifiableSortedSet(keys).iterator()
}
