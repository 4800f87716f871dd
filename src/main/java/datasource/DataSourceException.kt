/*
 * An IOException that only wraps a cause, declared by ChannelFactory.createSocketPair.
 */
package datasource

import java.io.IOException

class DataSourceException(cause: Throwable) : IOException(cause)
