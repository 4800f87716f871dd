/*
 * Runs one of many unrelated tasks, chosen by kind, when an executor or handler calls run. The
 * constructor only stores the three values. target and arg are cast to the types each branch
 * needs, and nothing checks that they match kind, so a wrong pairing shows up as a
 * ClassCastException on whatever thread runs this. The branches cover event delivery, queue
 * draining, the client's pending-write and user-change handling, stream header and close logging,
 * connectivity unregistration, completing tasks from callables, runners that release permits or
 * schedule follow-up work, constraint broadcasts, playback-info updates and player message
 * delivery.
 */
package app.core

import android.content.Intent
import android.net.ConnectivityManager
import android.util.LongSparseArray

import androidx.activity.ComponentActivity

import com.google.android.gms.tasks.TaskCompletionSource
import com.stripe.hcaptcha.HCaptchaError
import com.stripe.hcaptcha.webview.HCaptchaJSInterface

import io.flutter.plugins.firebase.messaging.FlutterFirebaseMessagingBackgroundService

import java.util.ArrayList
import java.util.Collections
import java.util.Date
import java.util.HashMap
import java.util.HashSet
import java.util.Locale
import java.util.concurrent.Callable
import java.util.concurrent.CountDownLatch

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
import local.LocalStore
import local.LocalStoreAction
import local.LocalStoreListAction
import media.Period
import misc.Utils
import model.DocumentKey
import navigation.BackDispatcher
import net.ConnectivityHandles
import player.PlaybackError
import player.PlayerImpl
import player.PlayerInternal
import player.PlayerMessage
import player.PlaylistTimeline
import remote.LoggedHeaders
import remote.NetworkStateCallback
import remote.NetworkStateReceiver
import remote.NetworkStatus
import remote.StreamState
import rpc.AsciiKey
import rpc.Metadata
import rpc.Status
import stream.StreamCallback
import tasks.CountingRunner
import tracking.ConstraintTracker
import work.ExecutionListener
import work.WorkerRunner
import workspec.WorkId

/**
 * kind picks the branch in run. target and arg are stored untyped. Each branch gives them a
 * different meaning, so the same fields can hold a listener, a queue, a client or a player.
 */
class DispatchRunnable(
    @JvmField val kind: Int,
    @JvmField val target: Any?,
    @JvmField val arg: Any?,
) : Runnable {
    override fun run() {
        when (kind) {
            // arg goes straight to the listener of target's registration, with no filtering or
            // copying here.
            0 -> (target as ListenerHolder).registration.listener.onEvent(arg as DispatchedEvent)

            // The latch goes to the background executor together with the intent, rather than
            // being counted down in this branch.
            1 ->
                FlutterFirebaseMessagingBackgroundService.flutterBackgroundExecutor.executeDartCallbackInBackgroundIsolate(
                    target as Intent,
                    arg as CountDownLatch,
                )

            2 -> {
                val queue = target as androidx.lifecycle.DispatchQueue
                val runnable = arg as Runnable
                // offer returning false means the queue refused the runnable. Throwing keeps it
                // from being dropped silently, and drainQueue only runs after a successful
                // enqueue.
                if (!queue.queue.offer(runnable)) {
                    throw IllegalStateException("cannot enqueue any more runnables")
                }
                queue.drainQueue()
            }

            3 -> {
                val syncEngine = (target as FirestoreClient).syncEngine
                // This only logs a warning. The task below is still registered and stays pending
                // while the network is off.
                if (!syncEngine.remoteStore.networkEnabled) {
                    com.bumptech.glide.Logger.log(
                        1,
                        "z",
                        "The network is disabled. The task returned by 'awaitPendingWrites()' will not complete until the network is enabled.",
                    )
                }
                val batchId = syncEngine.localStore.mutationQueue.getHighestUnacknowledgedBatchId()
                val taskSource = arg as TaskCompletionSource<Void?>
                // When the highest unacknowledged id is -1, the task completes at once with null
                // and is not stored.
                if (batchId == -1) {
                    taskSource.setResult(null)
                    return
                }
                val awaitPendingWritesTasks = syncEngine.pendingWritesCallbacks
                // Tasks are grouped under the batch id they wait for, and the list is created on
                // first use. Example: two awaits made while batch 7 is the highest both end up in
                // the list under key 7.
                if (!awaitPendingWritesTasks.containsKey(batchId)) {
                    awaitPendingWritesTasks[batchId] = ArrayList()
                }

                awaitPendingWritesTasks[batchId]!!.add(taskSource)
            }

            4 -> {
                val client = target as FirestoreClient
                // The check runs before any engine field is read.
                Utils.checkState("SyncEngine not yet initialized", client.syncEngine != null)
                val user = arg as User
                com.bumptech.glide.Logger.log(
                    1,
                    "FirestoreClient",
                    "Credential changed. Current user: %s",
                    user.uid,
                )
                val syncEngine = client.syncEngine
                // The comparison happens before currentUser is overwritten. Setting the same user
                // again skips the cancel-and-rebuild block and can only trigger the stream restart
                // below.
                val userChanged = !syncEngine.currentUser.equals(user)

                syncEngine.currentUser = user

                if (userChanged) {
                    val pendingWritesCallbacks = syncEngine.pendingWritesCallbacks
                    // Every waiting task, whatever batch it waits for, fails with CANCELLED. The
                    // map is then emptied, so no task from the previous user can complete later.
                    for (entry in pendingWritesCallbacks.entries) {
                        for (taskSource in entry.value) {
                            taskSource.setException(
                                StoreException(
                                    "'waitForPendingWrites' task is cancelled due to User change.",
                                    StoreErrorCode.CANCELLED,
                                ),
                            )
                        }
                    }
                    pendingWritesCallbacks.clear()

                    // Collect the keys touched by mutation batches before and after the user switch.
                    val localStore = syncEngine.localStore
                    // Batches are read once before switchUser and once after the two start
                    // transactions, which run in this order. The key set therefore covers queued
                    // mutations from both users.
                    val batchesBefore = localStore.mutationQueue.getAllMutationBatches()
                    localStore.switchUser(user)
                    val persistence = localStore.persistence
                    persistence.runTransaction("Start IndexManager", LocalStoreAction(localStore, 0))
                    persistence.runTransaction("Start MutationQueue", LocalStoreAction(localStore, 1))
                    val batchesAfter = localStore.mutationQueue.getAllMutationBatches()
                    // Keys from both lists are gathered by reassigning the result of insert for
                    // every mutation.
                    var changedKeys: SortedKeySet = DocumentKey.EMPTY_KEY_SET
                    for (batches in listOf(batchesBefore, batchesAfter)) {
                        for (batch in batches) {
                            for (mutation in batch.mutations) {
                                changedKeys = changedKeys.insert(mutation.key)
                            }
                        }
                    }
                    // Documents for the gathered keys are read again from local storage after the
                    // switch and emitted as new snapshots, with null as the second argument.
                    syncEngine.emitNewSnapshots(localStore.localDocuments.getDocuments(changedKeys), null)
                }

                val remoteStore = syncEngine.remoteStore
                // The restart only happens while the network is enabled. The flag is cleared, the
                // network is disabled internally, the tracker is updated, backoff is inhibited on
                // both streams, and then enableNetwork runs.
                if (remoteStore.networkEnabled) {
                    com.bumptech.glide.Logger.log(
                        1,
                        "RemoteStore",
                        "Restarting streams for new credential.",
                    )
                    remoteStore.networkEnabled = false
                    remoteStore.disableNetworkInternal()
                    remoteStore.onlineStateTracker.updateState(1)
                    remoteStore.writeStream.inhibitBackoff()
                    remoteStore.watchStream.inhibitBackoff()
                    remoteStore.enableNetwork()
                }
            }

            5 -> {
                val localStore = (target as FirestoreClient).localStore
                // arg is handed to the transaction action as an unchecked ArrayList, so its
                // element type is not checked here.
                val action = LocalStoreListAction(localStore, arg as ArrayList<*>, 1)
                localStore.persistence.runTransaction("Configure indexes", action)
            }

            // Removal uses the collection's own matching, so arg has to match a listener that was
            // added earlier.
            6 -> (target as FirestoreClient).eventManager.syncListeners.remove(arg as SyncListener)

            7 -> {
                val listeners = (target as FirestoreClient).eventManager.syncListeners
                val listener = arg as SyncEventListener
                listeners.add(listener)
                // A newly added listener gets an immediate onEvent(null, null) right after being
                // added, before any real event reaches it.
                listener.onEvent(null, null)
            }

            // Kinds 8 and 9 pass an error or a success string to static notify helpers, which take
            // the interface instance explicitly.
            8 -> HCaptchaJSInterface.notifyFailure(target as HCaptchaJSInterface, arg as HCaptchaError)

            9 -> HCaptchaJSInterface.notifySuccess(target as HCaptchaJSInterface, arg as String)

            10 -> ComponentActivity.addObserverForBackInvoker(target as ComponentActivity, arg as BackDispatcher)

            11 -> ((target as LocalStore).bundleStore).save(arg as StoredEntry)

            12 -> ((target as LocalStore).mutationQueue).setLastStreamToken(arg as com.google.protobuf.ByteString)

            13 -> {
                val callback = target as StreamCallback
                // Headers are only collected when debug logging is on. Otherwise the branch
                // returns before arg is even cast.
                if (!com.bumptech.glide.Logger.isDebugEnabled()) {
                    return
                }

                val headers = HashMap<String, String>()
                val grpcHeaders = arg as Metadata
                val names: Set<String>
                // Names are built from raw bytes with a high byte of 0, so each byte becomes one
                // char. Metadata with no entries yields the shared empty set without allocating.
                if (grpcHeaders.entryCount == 0) {
                    names = Collections.emptySet()
                } else {
                    val nameSet = HashSet<String>(grpcHeaders.entryCount)
                    for (index in 0 until grpcHeaders.entryCount) {
                        nameSet.add(java.lang.String(grpcHeaders.nameBytes(index), 0).toString())
                    }
                    names = Collections.unmodifiableSet(nameSet)
                }
                for (key in names) {
                    // Each name is lowercased with the English locale before the whitelist check,
                    // but the original casing stays as the map key. Example: Content-Type is
                    // checked as content-type and stored as Content-Type. Values are read back
                    // through the ASCII marshaller.
                    if (LoggedHeaders.WHITELIST.contains(
                            key.lowercase(
                                Locale.ENGLISH,
                            ),
                        )
                    ) {
                        val headerKey = AsciiKey(key, Metadata.ASCII_MARSHALLER)
                        headers[key] = grpcHeaders.get(headerKey) as String
                    }
                }

                // Nothing is logged when no whitelisted header was present. The identity hash,
                // printed in hex, tells concurrent streams apart in the log.
                if (!headers.isEmpty()) {
                    val stream = callback.stream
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
                val callback = target as StreamCallback
                val grpcStatus = arg as Status
                val stream = callback.stream
                // The status only chooses the log level and message. In both cases the stream is
                // then closed with StreamState.Error and the status.
                if (grpcStatus.isOk()) {
                    com.bumptech.glide.Logger.log(
                        1,
                        stream.javaClass.simpleName,
                        "(%x) Stream closed.",
                        System.identityHashCode(stream),
                    )
                } else {
                    com.bumptech.glide.Logger.log(
                        2,
                        stream.javaClass.simpleName,
                        "(%x) Stream closed with status: %s.",
                        System.identityHashCode(stream),
                        grpcStatus,
                    )
                }
                // checkState fails for a stream that was never started, so close is only reached
                // for started streams.
                Utils.checkState("Can't handle server close on non-started stream!", stream.isStarted())
                stream.close(StreamState.Error, grpcStatus)
            }

            // Kinds 15 and 16 unregister a network callback from the ConnectivityManager or a
            // broadcast receiver from the context.
            15 -> ((target as ConnectivityHandles).manager as ConnectivityManager).unregisterNetworkCallback(arg as NetworkStateCallback)

            16 -> (target as ConnectivityHandles).context.unregisterReceiver(arg as NetworkStateReceiver)

            17 -> {
                val remoteStore = target as RemoteStore
                val state = arg as NetworkStatus
                // The restart is skipped when a REACHABLE status arrives while the tracker state
                // matches ordinal 2, when an UNREACHABLE status arrives while it matches ordinal
                // 3, or when the network is disabled. Any other combination restarts the streams
                // in the same order as kind 4.
                val connected = state === NetworkStatus.REACHABLE
                val tracker = remoteStore.onlineStateTracker
                if ((!connected || !OrdinalCompare.same(tracker.state, 2)) &&
                    (state !== NetworkStatus.UNREACHABLE || !OrdinalCompare.same(tracker.state, 3)) &&
                    remoteStore.networkEnabled
                ) {
                    com.bumptech.glide.Logger.log(
                        1,
                        "RemoteStore",
                        "Restarting streams for network reachability change.",
                    )
                    remoteStore.networkEnabled = false
                    remoteStore.disableNetworkInternal()
                    tracker.updateState(1)
                    remoteStore.writeStream.inhibitBackoff()
                    remoteStore.watchStream.inhibitBackoff()
                    remoteStore.enableNetwork()
                }
            }

            18 -> {
                val taskSource = target as TaskCompletionSource<Any?>
                val callable = arg as Callable<*>
                try {
                    // The callable's return value completes the task. If it throws, the task fails
                    // with that exception, and the same exception is also rethrown, wrapped in
                    // RuntimeException, to the caller of run.
                    taskSource.setResult(callable.call())
                } catch (e: Exception) {
                    taskSource.setException(e)
                    throw RuntimeException(e)
                }
            }

            19 -> {
                val runnable = target as Runnable
                val handle = arg as ReleaseHandle
                // The semaphore is released in finally, so a runnable that throws still gives back
                // its permit.
                try {
                    runnable.run()
                } finally {
                    (handle as SemaphoreHandle).semaphore.release()
                }
            }

            20 -> {
                val runner = target as TimedRunner
                // lastRunTime is stamped with wall-clock milliseconds before the runnable starts.
                // It records the start time and is set even if the runnable then throws.
                runner.lastRunTime = Date().time
                (arg as Runnable).run()
            }

            21 -> {
                val runner = target as CountingRunner
                // As with kind 19, the permit is released even when the runnable throws.
                try {
                    (arg as Runnable).run()
                } finally {
                    runner.permits.release()
                }
            }

            22 -> {
                val runnable = arg as Runnable
                val executor = target as SerialExecutor
                try {
                    // scheduleNext runs in finally, so the next scheduling step still happens when
                    // the task throws.
                    runnable.run()
                } finally {
                    executor.scheduleNext()
                }
            }

            23 -> SessionNotifier.dispatch(target as SessionListener, arg as LongSparseArray<*>)

            24 -> {
                val workId = arg as WorkId
                (target as ExecutionListener).onExecuted(workId, false)
            }

            25 -> {
                val runner = target as WorkerRunner
                val future: FutureBase = arg as ListenableFutureImpl
                // The future is cancelled, with interruption allowed, only when the runner's
                // result already holds a Cancellation. Otherwise the branch does nothing.
                if (runner.resultFuture.value is Cancellation) {
                    future.cancel(true)
                }
            }

            26 -> {
                // The count is read once and then passed to the callback.
                val count = (target as Counter).current()
                (arg as IntCallback).accept(count)
            }

            27 -> {
                val controllers = target as List<ConstraintController>
                val tracker = arg as ConstraintTracker
                // currentState is read again for each controller. Each controller stores the value
                // before its callback runs with it, and an empty list does nothing.
                for (controller in controllers) {
                    val value = tracker.currentState
                    controller.currentValue = value
                    controller.updateCallback(controller.callback, value)
                }
            }

            28 -> {
                val player = target as PlayerImpl
                val update = arg as androidx.recyclerview.widget.PlaybackInfoUpdate

                // Acknowledgements from each update are subtracted, and the update is applied only
                // when the pending count reaches zero. Until then only the discontinuity flag and
                // reason build up. Example: with 3 pending, an update carrying 2 leaves 1 and
                // nothing else happens.
                player.pendingOperationAcks -= update.operationAcks
                if (update.positionDiscontinuity) {
                    player.pendingDiscontinuityReason = update.discontinuityReason
                    player.pendingDiscontinuity = true
                }

                if (player.pendingOperationAcks == 0) {
                    val playbackInfo = update.playbackInfo
                    val timeline = playbackInfo.timeline
                    // A change from a non-empty to an empty timeline resets the masking window
                    // index to -1 and the masking position to 0.
                    if (!player.playbackInfo.timeline.isEmpty() && timeline.isEmpty()) {
                        player.maskingWindowIndex = -1
                        player.maskingWindowPositionMs = 0L
                    }
                    if (!timeline.isEmpty()) {
                        val timelines = (timeline as PlaylistTimeline).timelines
                        // Child timelines are copied onto the snapshots by index, and
                        // checkArgument requires both counts to match.
                        PlayerUtil.checkArgument(timelines.size == player.mediaSourceHolderSnapshots.size)
                        for (j in timelines.indices) {
                            player.mediaSourceHolderSnapshots[j].timeline = timelines[j]
                        }
                    }
                    var positionDiscontinuity = false
                    var discontinuityPositionUs: Long = -9223372036854775807L
                    if (player.pendingDiscontinuity) {
                        val period: Period = player.period
                        val periodId = playbackInfo.periodId
                        // A discontinuity is reported only if one is pending and either the period
                        // changed or the requested content position differs from the current one.
                        // Example: same period, requested 5000000 us against current 3000000 us
                        // gives true.
                        positionDiscontinuity = !(
                            periodId.equals(player.playbackInfo.periodId) &&
                                playbackInfo.requestedContentPositionUs == player.playbackInfo.positionUs
                            )
                        if (positionDiscontinuity) {
                            // For an empty timeline or an ad period the requested position is used
                            // as is. Otherwise the period's offset in its window is added.
                            // Example: offset 2000000 plus requested 1000000 gives 3000000.
                            // Without a discontinuity the value keeps its initial constant.
                            if (timeline.isEmpty() || periodId.isAd()) {
                                discontinuityPositionUs = playbackInfo.requestedContentPositionUs
                            } else {
                                timeline.getPeriodByUid(periodId.periodUid, period)
                                discontinuityPositionUs = period.positionInWindowUs + playbackInfo.requestedContentPositionUs
                            }
                        }
                    }
                    // The pending flag is cleared before updatePlaybackInfo is called. The pending
                    // reason is not reset and is passed along as it stands.
                    player.pendingDiscontinuity = false
                    player.updatePlaybackInfo(
                        playbackInfo,
                        1,
                        positionDiscontinuity,
                        player.pendingDiscontinuityReason,
                        discontinuityPositionUs,
                        -1,
                    )
                }
            }

            else -> {
                // Every kind not listed above, negative ones included, lands here and needs a
                // PlayerMessage in arg. target is only cast, which still throws if it is not a
                // PlayerInternal.
                val message = arg as PlayerMessage
                target as PlayerInternal

                try {
                    // The empty synchronized block only takes and releases the message's monitor
                    // before delivery.
                    synchronized(message) {}
                    try {
                        message.recipient.handleMessage(message.type, message.payload)
                    } finally {
                        // The message is marked processed in finally, so this happens even when
                        // handleMessage throws.
                        message.markAsProcessed(true)
                    }
                } catch (e: PlaybackError) {
                    // A PlaybackError is logged and then rethrown wrapped. Other exceptions pass
                    // through without logging, after the message has been marked.
                    PlayerUtil.logError(
                        "ExoPlayerImplInternal",
                        "Unexpected error delivering message on external thread.",
                        e,
                    )
                    throw RuntimeException(e)
                }
            }
        }
    }
}
