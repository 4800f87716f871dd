package remote

import rpc.Status

abstract class AbstractStream {
    @JvmField var state = StreamState.Initial
    @JvmField var lastStatus: Status? = null
    fun isStarted() = state == StreamState.Open || state == StreamState.Backoff
    // A stream closed with Error stays so while stopped, so its next start waits in backoff.
    fun start() {
        state = if (state == StreamState.Error) StreamState.Backoff else StreamState.Open
    }
    fun stop() {
        // Error survives stop, so the next start still enters Backoff.
        if (isStarted()) state = StreamState.Initial
    }
    fun close(finalState: StreamState, status: Status) {
        state = finalState
        lastStatus = status
    }
    /**
     * Works from any state, including Error, so the next start opens without backoff.
     */
    fun inhibitBackoff() {
        state = StreamState.Initial
    }
}
