/*
 * Merges the child timelines' uid positions; for a duplicate uid, the later child wins.
 */
package player

import media.Timeline

class PlaylistTimeline(@JvmField vararg val timelines: Timeline) : Timeline(timelines.fold(emptyMap()) { m, t -> m + t.positionsInWindowUs })
