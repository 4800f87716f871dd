/*
 * An AbstractStream with no added behaviour, which RemoteStore owns as its write stream.
 */
package remote

class WriteStream : AbstractStream()
