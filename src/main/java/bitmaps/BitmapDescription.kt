/*
 * Marker interface with no members, passed to BitmapCallback.onBitmapReady.
 */
package bitmaps

interface BitmapDescription
