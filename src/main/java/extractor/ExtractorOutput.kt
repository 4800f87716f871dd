/*
 * Output side of extraction: two rejection hooks, plus creation of a TrackOutput for an index
 * range.
 */
package extractor

interface ExtractorOutput {
    fun rejectOperation()
    fun rejectCallback(callback: SeekMap?)
    fun createIndexRange(start: Int, count: Int): TrackOutput
}
