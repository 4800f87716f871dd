/*
 * A named value; BundleStore keys entries by name, so a later save replaces an earlier one.
 */
package bundle

class StoredEntry(@JvmField val name: String, @JvmField val value: Any?)
