/*
 * Marker interface with no members, returned by ExtractorOutput.createIndexRange.
 */
package extractor

interface TrackOutput
