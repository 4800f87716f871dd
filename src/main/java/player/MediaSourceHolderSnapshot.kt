/*
 * Holds a timeline that can be replaced after construction.
 */
package player

import media.Timeline

class MediaSourceHolderSnapshot(@JvmField var timeline: Timeline)
