/*
 * Keeps stored entries by name, so saving a duplicate name replaces the earlier entry.
 */
package local

import bundle.StoredEntry

class BundleStore {
    @JvmField val entries = HashMap<String, StoredEntry>()
    fun save(entry: StoredEntry) {
        entries[entry.name] = entry
    }
}
