/*
 * One write: a document key and its new value, which may be null.
 */
package mutation

import model.DocumentKey

class Mutation(@JvmField val key: DocumentKey, @JvmField val value: Any?)
