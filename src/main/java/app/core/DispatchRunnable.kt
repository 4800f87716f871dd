package app.core

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.util.LongSparseArray

import androidx.activity.ComponentActivity

import com.google.android.gms.tasks.TaskCompletionSource
import com.stripe.hcaptcha.HCaptchaError
import com.stripe.hcaptcha.webview.HCaptchaJSInterface

import io.flutter.plugins.firebase.messaging.FlutterFirebaseMessagingBackgroundService

import java.util.ArrayList
import java.util.BitSet
import java.util.Collections
import java.util.Date
import java.util.HashMap
import java.util.HashSet
import java.util.Locale
import java.util.concurrent.Callable
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Semaphore

import auth.User
import bundle.StoredEntry
import client.FirestoreClient
import client.SyncEventListener
import codec.IntCallback
import collection.SortedKeySet
import common.Counter
import common.PlayerUtil
import components.RemoteStore
import concurrent.ReleaseHandle
import concurrent.SemaphoreHandle
import concurrent.TimedRunner
import constraints.ConstraintController
import drm.SessionListener
import drm.SessionNotifier
import enums.OrdinalCompare
import exec.SerialExecutor
import futures.Cancellation
import futures.FutureBase
import futures.ListenableFutureImpl
import listeners.EventSink
import local.LocalStore
import local.LocalStoreAction
import local.LocalStoreListAction
import media.Period
import media.Timeline
import misc.Utils
import model.DocumentKey
import mutation.Mutation
import mutation.MutationBatch
import navigation.BackDispatcher
import net.ConnectivityHandles
import player.MediaSourceHolderSnapshot
import player.PlaybackError
import player.PlaybackInfo
import player.PlayerImpl
import player.PlayerInternal
import player.PlayerMessage
import player.PlaylistTimeline
import remote.AbstractStream
import remote.LoggedHeaders
import remote.NetworkStateCallback
import remote.NetworkStateReceiver
import remote.NetworkStatus
import remote.OnlineStateTracker
import remote.StreamState
import remote.WatchStream
import remote.WriteStream
import rpc.AsciiKey
import rpc.AsciiMarshaller
import rpc.HeaderKey
import rpc.Metadata
import rpc.Status
import stream.StreamCallback
import sync.SyncEngine
import tasks.CountingRunner
import tracking.ConstraintTracker
import work.ExecutionListener
import work.WorkerRunner
import workspec.WorkId

/**
 * One Runnable type for many unrelated posted tasks; kind picks the branch and fixes how target
 * and arg are cast, so a mismatched pair fails with ClassCastException when run.
 */
class DispatchRunnable(
    @JvmField val kind: Int,
    @JvmField val target: Any?,
    @JvmField val arg: Any?,
) : Runnable {
    override fun run() {
        when (kind) {
            0 -> ((target as ListenerHolder).registration.listener as EventSink).onEvent(arg as DispatchedEvent)

            1 ->
                FlutterFirebaseMessagingBackgroundService.flutterBackgroundExecutor.executeDartCallbackInBackgroundIsolate(
                    target as Intent,
                    arg as CountDownLatch,
                )

            2 -> {
                val queue = target as androidx.lifecycle.DispatchQueue
                val runnable = arg as Runnable
                // offer returns false when the queue is full; the exception surfaces that instead
                // of silently dropping the runnable.
                if (!queue.queue.offer(runnable)) {
                    throw IllegalStateException("cannot enqueue any more runnables")
                }
                // Draining runs only after the runnable is queued, so it is seen by this pass.
                queue.drainQueue()
            }

            3 -> {
                val state: SyncEngine = (target as FirestoreClient).syncEngine
                if (!(state.remoteStore as RemoteStore).networkEnabled) {
                    com.bumptech.glide.Logger.log(
                        1,
                        "z",
                        "The network is disabled. The task returned by 'awaitPendingWrites()' will not complete until the network is enabled.",
                    )
                }
                // -1 means no unacknowledged batch, so there is nothing to wait for and the task
                // completes at once.
                val onlineStateTimer =
                    (state.localStore as LocalStore).mutationQueue.getHighestUnacknowledgedBatchId()
                val c1 = arg as TaskCompletionSource<Void?>
                if (onlineStateTimer == -1) {
                    c1.setResult(null)
                    return
                }
                val awaitPendingWritesTasks =
                    state.pendingWritesCallbacks as HashMap<Int, MutableList<TaskCompletionSource<Void?>>>
                // Callbacks are grouped by the highest batch id pending when they were registered;
                // several waiters on the same id share one list.
                if (!awaitPendingWritesTasks.containsKey(onlineStateTimer)) {
                    awaitPendingWritesTasks[onlineStateTimer] = ArrayList()
                }

                awaitPendingWritesTasks[onlineStateTimer]!!.add(c1)
            }

            4 -> {
                val b = target as FirestoreClient
                Utils.checkState("SyncEngine not yet initialized", b.syncEngine != null)
                val user = arg as User
                com.bumptech.glide.Logger.log(
                    1,
                    "FirestoreClient",
                    "Credential changed. Current user: %s",
                    user.uid,
                )
                val syncEngine = b.syncEngine
                // Compared before currentUser is overwritten; afterwards the old user is gone.
                val userChanged = !(syncEngine.currentUser as User).equals(user)

                syncEngine.currentUser = user

                // Pending-write waiters belong to the previous user, so each fails with CANCELLED
                // and the map is emptied before the queue switches users.
                if (userChanged) {
                    val capacity = syncEngine.pendingWritesCallbacks as HashMap<Int, List<TaskCompletionSource<*>>>
                    for (entry in capacity.entries) {
                        for (taskSource in entry.value as List<TaskCompletionSource<*>>) {
                            taskSource.setException(
                                StoreException(
                                    "'waitForPendingWrites' task is cancelled due to User change.",
                                    StoreErrorCode.CANCELLED,
                                ),
                            )
                        }
                    }
                    capacity.clear()

                    // Collect the keys touched by mutation batches before and after the user switch.
                    val localStore = syncEngine.localStore as LocalStore
                    // Batches are read once before and once after switchUser, so documents touched
                    // by either user's pending writes get fresh snapshots.
                    val list = localStore.mutationQueue.getAllMutationBatches()
                    localStore.switchUser(user)
                    val startIndexManager = LocalStoreAction(localStore, 0)
                    val persistence = localStore.persistence
                    // The index manager is started before the mutation queue, in this order, on
                    // the new user's data.
                    persistence.runTransaction("Start IndexManager", startIndexManager)
                    persistence.runTransaction("Start MutationQueue", LocalStoreAction(localStore, 1))
                    val list1 = localStore.mutationQueue.getAllMutationBatches()
                    // Keys from both batch lists are merged into one sorted set; a key in both is
                    // inserted once.
                    var c2: SortedKeySet = DocumentKey.EMPTY_KEY_SET
                    for (list2 in listOf(list, list1)) {
                        for (batch in list2) {
                            for (mutation in (batch as MutationBatch).mutations as List<Mutation>) {
                                c2 = c2.insert(mutation.key)
                            }
                        }
                    }
                    syncEngine.emitNewSnapshots(localStore.localDocuments.getDocuments(c2), null)
                }

                val remoteStore = syncEngine.remoteStore as RemoteStore
                if (remoteStore.networkEnabled) {
                    com.bumptech.glide.Logger.log(
                        1,
                        "RemoteStore",
                        "Restarting streams for new credential.",
                    )
                    // The flag is cleared before disabling so the shutdown path treats the network
                    // as off; enableNetwork then sets it again.
                    remoteStore.networkEnabled = false
                    // Streams are torn down, the online state is reset to 1 and backoff is skipped
                    // on both streams so they reconnect right away with the new credential.
                    remoteStore.disableNetworkInternal()
                    (remoteStore.onlineStateTracker as OnlineStateTracker).updateState(1)
                    (remoteStore.writeStream as WriteStream).inhibitBackoff()
                    (remoteStore.watchStream as WatchStream).inhibitBackoff()
                    remoteStore.enableNetwork()
                }
            }

            5 -> {
                val g1 = (target as FirestoreClient).localStore
                val i = LocalStoreListAction(g1, arg as ArrayList<*>, 1)
                g1.persistence.runTransaction("Configure indexes", i)
            }

            6 -> ((target as FirestoreClient).eventManager.syncListeners as HashSet<Any?>).remove(arg as SyncListener)

            7 -> {
                val d = (target as FirestoreClient).eventManager.syncListeners as HashSet<Any?>
                val c1 = arg as SyncEventListener
                d.add(c1)
                // The listener is called once immediately after registration, with null arguments.
                c1.onEvent(null, null)
            }

            8 -> HCaptchaJSInterface.notifyFailure(target as HCaptchaJSInterface, arg as HCaptchaError)

            9 -> HCaptchaJSInterface.notifySuccess(target as HCaptchaJSInterface, arg as String)

            10 -> ComponentActivity.addObserverForBackInvoker(target as ComponentActivity, arg as BackDispatcher)

            11 -> ((target as LocalStore).bundleStore).save(arg as StoredEntry)

            12 -> ((target as LocalStore).mutationQueue).setLastStreamToken(arg as com.google.protobuf.ByteString)

            13 -> {
                val b = target as StreamCallback
                // Header logging is skipped entirely unless the logging check passes, so no header
                // names are decoded otherwise.
                if (!com.bumptech.glide.Logger.isDebugEnabled()) {
                    return
                }

                val headers = HashMap<String, String>()
                val grpcHeaders = arg as Metadata
                val names: Set<String>
                // An empty Metadata gives an empty set without allocating.
                if (grpcHeaders.entryCount == 0) {
                    names = Collections.emptySet()
                } else {
                    val nameSet = HashSet<String>(grpcHeaders.entryCount)
                    for (index in 0 until grpcHeaders.entryCount) {
                        // Header names are raw bytes; each is turned into a String using high byte
                        // 0 for every char.
                        nameSet.add(java.lang.String(grpcHeaders.nameBytes(index), 0).toString())
                    }
                    names = Collections.unmodifiableSet(nameSet)
                }
                for (key in names) {
                    // Only names whose lowercase form is in the allowed list are logged; others
                    // are dropped so their values never reach the log.
                    if (LoggedHeaders.WHITELIST.contains(
                            key.lowercase(
                                Locale.ENGLISH,
                            ),
                        )
                    ) {
                        val marshaller: AsciiMarshaller = Metadata.ASCII_MARSHALLER
                        val validChars: BitSet = HeaderKey.VALID_CHARS
                        val headerKey = AsciiKey(key, marshaller)
                        headers[key] = grpcHeaders.get(headerKey) as String
                    }
                }

                // Nothing is logged when no allowed header was present.
                if (!headers.isEmpty()) {
                    val stream = b.stream as AbstractStream
                    com.bumptech.glide.Logger.log(
                        1,
                        stream.javaClass.simpleName,
                        "(%x) Stream received headers: %s",
                        System.identityHashCode(stream),
                        headers,
                    )
                }
            }

            14 -> {
                val b = target as StreamCallback
                val grpcStatus = arg as Status
                val i = b.stream as AbstractStream
                // An OK status is logged at level 1, any other at level 2 with the status.
                if (grpcStatus.isOk()) {
                    com.bumptech.glide.Logger.log(
                        1,
                        i.javaClass.simpleName,
                        "(%x) Stream closed.",
                        System.identityHashCode(i),
                    )
                } else {
                    com.bumptech.glide.Logger.log(
                        2,
                        i.javaClass.simpleName,
                        "(%x) Stream closed with status: %s.",
                        System.identityHashCode(i),
                        grpcStatus,
                    )
                }
                // A close from the server is only valid once the stream has started; close then
                // moves it to the Error state with this status.
                Utils.checkState("Can't handle server close on non-started stream!", i.isStarted())
                i.close(StreamState.Error, grpcStatus)
            }

            15 -> ((target as ConnectivityHandles).manager as ConnectivityManager).unregisterNetworkCallback(arg as NetworkStateCallback)

            16 -> ((target as ConnectivityHandles).context as Context).unregisterReceiver(arg as NetworkStateReceiver)

            17 -> {
                val onlineStateTimer = target as RemoteStore
                val reachability: NetworkStatus = NetworkStatus.REACHABLE
                val state = arg as NetworkStatus
                val connected = state === reachability
                val tracker = onlineStateTimer.onlineStateTracker as OnlineStateTracker
                // Restart only when the state actually changes: reachable while already state 2,
                // or unreachable while already state 3, is a no-op, and nothing happens while the
                // network is disabled.
                if ((!connected || !OrdinalCompare.same(tracker.state, 2)) &&
                    (state !== NetworkStatus.UNREACHABLE || !OrdinalCompare.same(tracker.state, 3)) &&
                    onlineStateTimer.networkEnabled
                ) {
                    com.bumptech.glide.Logger.log(
                        1,
                        "RemoteStore",
                        "Restarting streams for network reachability change.",
                    )
                    // Same restart order as a credential change: clear the flag, disable, reset
                    // state to 1, skip backoff, then enable.
                    onlineStateTimer.networkEnabled = false
                    onlineStateTimer.disableNetworkInternal()
                    tracker.updateState(1)
                    (onlineStateTimer.writeStream as WriteStream).inhibitBackoff()
                    (onlineStateTimer.watchStream as WatchStream).inhibitBackoff()
                    onlineStateTimer.enableNetwork()
                }
            }

            18 -> {
                val b = target as TaskCompletionSource<Any?>
                val callable = arg as Callable<*>
                try {
                    // The result or the exception goes to the task first; the exception is then
                    // rethrown wrapped so the running thread also sees it.
                    b.setResult(callable.call())
                } catch (e: Exception) {
                    b.setException(e)
                    throw RuntimeException(e)
                }
            }

            19 -> {
                val b = target as Runnable
                val c1 = arg as ReleaseHandle
                // The semaphore permit is released even if the runnable throws.
                try {
                    b.run()
                } finally {
                    (c1 as SemaphoreHandle).semaphore.release()
                }
            }

            20 -> {
                val b = target as TimedRunner
                // The time is recorded before the runnable runs, so it marks the start, not the
                // end.
                b.lastRunTime = Date().time
                (arg as Runnable).run()
            }

            21 -> {
                val b = target as CountingRunner
                try {
                    (arg as Runnable).run()
                } finally {
                    (b.permits as Semaphore).release()
                }
            }

            22 -> {
                val c1 = arg as Runnable
                val b = target as SerialExecutor
                // scheduleNext runs in finally so a throwing task does not stall the queue.
                try {
                    c1.run()
                } finally {
                    b.scheduleNext()
                }
            }

            23 -> SessionNotifier.dispatch(target as SessionListener, arg as LongSparseArray<*>)

            24 -> {
                val c1 = arg as WorkId
                (target as ExecutionListener).onExecuted(c1, false)
            }

            25 -> {
                val b = target as WorkerRunner
                val c1: FutureBase = arg as ListenableFutureImpl
                // The passed future is cancelled only when the result future already holds a
                // Cancellation.
                if (b.resultFuture.value is Cancellation) {
                    c1.cancel(true)
                }
            }

            26 -> {
                val c1 = (target as Counter).current()
                (arg as IntCallback).accept(c1)
            }

            27 -> {
                val dataLists = target as List<ConstraintController>
                val nativePacketOutput = arg as ConstraintTracker
                // Every controller gets the tracker's state, read again for each controller, and
                // its callback is then invoked with that value.
                for (output in dataLists) {
                    val value = nativePacketOutput.currentState
                    output.currentValue = value
                    output.updateCallback(output.callback, value)
                }
            }

            28 -> {
                val b = target as PlayerImpl
                val motionGroup = arg as androidx.recyclerview.widget.PlaybackInfoUpdate

                // Acks from this update are subtracted; the update is applied only when the count
                // reaches 0, so earlier partial updates are held back.
                b.pendingOperationAcks -= motionGroup.operationAcks
                var i = b.pendingOperationAcks
                // A discontinuity flag and reason persist across updates until the final one
                // applies them.
                if (motionGroup.positionDiscontinuity) {
                    b.pendingDiscontinuityReason = motionGroup.discontinuityReason
                    b.pendingDiscontinuity = true
                }

                if (i == 0) {
                    val DrawButtonFilterType = motionGroup.playbackInfo as PlaybackInfo
                    val k = DrawButtonFilterType.timeline
                    // When the timeline goes from non-empty to empty, the masking index is set to
                    // -1 and position to 0.
                    if (!b.playbackInfo.timeline.isEmpty() && k.isEmpty()) {
                        b.maskingWindowIndex = -1
                        b.maskingWindowPositionMs = 0L
                    }
                    if (!k.isEmpty()) {
                        val period = (k as PlaylistTimeline).timelines
                        val list = listOf(*period)
                        // Each child timeline maps by index to a media source holder, so the
                        // counts must match.
                        PlayerUtil.checkArgument(list.size == b.mediaSourceHolderSnapshots.size)
                        for (j in list.indices) {
                            val o = list[j]
                            (b.mediaSourceHolderSnapshots[j] as MediaSourceHolderSnapshot).timeline = o as Timeline
                        }
                    }
                    var b1 = false
                    // This value marks an unset position; it stays so unless a discontinuity
                    // changes the period or position.
                    var j2: Long = -9223372036854775807L
                    if (b.pendingDiscontinuity) {
                        val l: Period = b.period
                        val c1 = DrawButtonFilterType.periodId
                        val k0 = !(
                            c1.equals(b.playbackInfo.periodId) &&
                                DrawButtonFilterType.requestedContentPositionUs == b.playbackInfo.positionUs
                            )
                        b1 = k0
                        if (b1) {
                            // For an empty timeline or an ad, the requested position is used as
                            // is; otherwise the period's offset in its window is added, e.g.
                            // offset 5000000 plus requested 2000000 gives 7000000.
                            if (k.isEmpty() || c1.isAd()) {
                                j2 = DrawButtonFilterType.requestedContentPositionUs
                            } else {
                                k.getPeriodByUid(c1.periodUid, l)
                                j2 = l.positionInWindowUs + DrawButtonFilterType.requestedContentPositionUs
                            }
                        }
                    }
                    // Cleared before the update so the same discontinuity is not reported twice.
                    b.pendingDiscontinuity = false
                    b.updatePlaybackInfo(
                        DrawButtonFilterType,
                        1,
                        b1,
                        b.pendingDiscontinuityReason,
                        j2,
                        -1,
                    )
                }
            }

            else -> {
                val c1 = arg as PlayerMessage
                target as PlayerInternal

                try {
                    // Empty synchronized block only acquires and releases the message's monitor
                    // before delivery.
                    synchronized(c1) {}
                    try {
                        c1.recipient.handleMessage(c1.type, c1.payload)
                    } finally {
                        // The message is marked processed even when the handler throws.
                        c1.markAsProcessed(true)
                    }
                } catch (e: PlaybackError) {
                    PlayerUtil.logError(
                        "ExoPlayerImplInternal",
                        "Unexpected error delivering message on external thread.",
                        e,
                    )
                    // A PlaybackError is logged and then rethrown wrapped, ending this runnable.
                    throw RuntimeException(e)
                }
            }
        }
    }
}
