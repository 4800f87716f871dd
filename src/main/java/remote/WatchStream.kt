/*
 * An AbstractStream with no added behaviour, which RemoteStore owns as its watch stream.
 */
package remote

class WatchStream : AbstractStream()
