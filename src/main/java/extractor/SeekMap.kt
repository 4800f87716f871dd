/*
 * Marker interface with no members, passed, possibly null, to ExtractorOutput.rejectCallback.
 */
package extractor

interface SeekMap
