/*
 * Sets the data source of a MediaMetadataRetriever from an untyped source object.
 */
package metadata

import android.media.MediaMetadataRetriever

interface RetrieverSource {
    fun setSource(retriever: MediaMetadataRetriever, source: Any?)
}
