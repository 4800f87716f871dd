/*
 * Serves many small callback, factory and policy interfaces from one stateless class. kind only
 * affects toString, equals and hashCode, and every other method behaves the same for any kind.
 * Most methods return fixed answers or do nothing. The rest query MediaCodecList, open a pair of
 * UDP channels on neighbouring ports, trim long repeated runs from stack traces, or map profile
 * install codes to log messages. Typeface lookups go through the companion's createTypeface, and
 * the companion also builds line paths and reads a calendar-item style into a new instance.
 */
package app.core

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Bitmap
import android.graphics.Path
import android.graphics.Rect
import android.graphics.Typeface
import android.media.MediaCodecInfo
import android.media.MediaCodecList
import android.media.MediaMetadataRetriever
import android.os.ParcelFileDescriptor
import android.util.Log

import com.google.android.gms.tasks.SuccessContinuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

import java.io.IOException
import java.io.Serializable
import java.util.ArrayList
import java.util.HashMap

import bitmaps.BitmapDescription
import codec.CodecPolicy
import codecs.CodecList
import components.CornerSize
import components.ShapeModel
import datasource.DataSourceException
import datasource.DataSources
import events.EventListener
import extractor.ExtractorOutput
import extractor.SeekMap
import extractor.TrackOutput
import fonts.FontFamily
import fonts.FontWeight
import fonts.PlatformTypefaces
import gcconfig.GarbageCollectorSettings
import guard.Preconditions
import loading.BitmapCallback
import metadata.RetrieverSource
import misc.Utils
import playback.PlaybackCallbacks
import pools.ObjectFactory
import profiles.DiagnosticsCallback
import profiles.InstallResultCallback
import resources.ColorStates
import rtp.Channel
import rtp.ChannelFactory
import rtp.UdpChannel
import stack.StackTraceTrimmer
import styles.Styleables
import timing.TimeSource

/**
 * The only state is kind, so one instance can be passed wherever any of the implemented interfaces
 * is expected.
 */
class MultiPlatformAdapter(@JvmField val kind: Int) : CodecList,
    ChannelFactory, SuccessContinuation<Void?, Boolean>, StackTraceTrimmer,
    RetrieverSource, DiagnosticsCallback, InstallResultCallback, CodecPolicy,
    BitmapCallback, PlaybackCallbacks, GarbageCollectorSettings, ExtractorOutput,
    ObjectFactory, PlatformTypefaces, TimeSource, EventListener {

    /**
     * kind 0 prints a fixed name, and every other kind falls back to the default Object form.
     */
    override fun toString(): String {
        when (kind) {
            0 -> return "MemoryEagerGcSettings{}"

            else -> return super.toString()
        }
    }

    override fun equals(other: Any?): Boolean {
        when (kind) {
            // For kind 0, equality depends only on the runtime class, so it matches any instance
            // of this class whatever its kind. hashCode below hashes the class to stay consistent
            // with that.
            0 -> return (this === other) || (other != null && this::class.java == other::class.java)

            else -> return super.equals(other)
        }
    }

    override fun hashCode(): Int {
        when (kind) {
            0 -> return this::class.java.hashCode()

            else -> return super.hashCode()
        }
    }

    override fun isSecureCodec(secureType: String?, mime: String?, capabilities: MediaCodecInfo.CodecCapabilities?): Boolean {
        // Only the exact pair secure-playback and video/avc gives true. A null for either argument
        // gives false, and capabilities are never consulted.
        return ("secure-playback" == secureType)
                && ("video/avc" == mime)
    }

    override fun isCodecSupported(mime: String?, capabilities: MediaCodecInfo.CodecCapabilities?): Boolean {
        // Every mime type is reported as unsupported, whatever the capabilities.
        return false;
    }

    override fun codecCount(): Int {
        return MediaCodecList.getCodecCount()
    }

    /**
     * index is passed to MediaCodecList unchanged, so it has to be below codecCount().
     */
    override fun getCodecInfo(index: Int): MediaCodecInfo {
        return MediaCodecList.getCodecInfoAt(index)
    }

    override fun shouldSkip(): Boolean {
        return false
    }

    /**
     * Collapses long consecutive repeats in a stack trace. An element seen before at distance d
     * starts a repeated run only when the d elements from here equal the d before. Up to nine
     * repeats in a row are kept after the first occurrence, and later ones are dropped. Example:
     * 15 identical frames become 10, while a,b,a,b,a,b,c stays at 7 elements.
     */
    override fun dedupeStack(stackTraceElements: Array<StackTraceElement>): Array<StackTraceElement> {
        val dedupedStack: MutableMap<StackTraceElement, Int> = HashMap()

        // Intermediate array to store non-duplicated stack traces.
        val cleanedStack = arrayOfNulls<StackTraceElement>(stackTraceElements.size)
        var maxDuplicateInstances = 1
        var cleanedCount = 0

        // Iterate through each stack trace element, filtering duplicates.
        var i = 0
        while (i < stackTraceElements.size) {
            val currentStackElement = stackTraceElements[i]
            val lastMatchLocation = dedupedStack[currentStackElement]
            // The map is updated before the check, so the next occurrence measures its distance
            // from this index.
            dedupedStack[currentStackElement] = i
            var skipDuplicates = false
            if (lastMatchLocation != null) {
                val duplicateCount = i - lastMatchLocation

                // Check if there are enough elements ahead to repeat the sequence since the last match.
                if (i + duplicateCount <= stackTraceElements.size) {
                    var isConsecutiveDuplicate = true
                    for (offset in 0 until duplicateCount) {
                        if (!stackTraceElements[lastMatchLocation + offset]
                                .equals(stackTraceElements[i + offset])
                        ) {
                            isConsecutiveDuplicate = false
                            break
                        }
                    }
                    if (isConsecutiveDuplicate) {
                        skipDuplicates = true

                        // Limit the number of duplicated stack traces stored.
                        if (maxDuplicateInstances < 10) {
                            // Keep this repetition of the sequence.
                            System.arraycopy(
                                stackTraceElements, i, cleanedStack, cleanedCount, duplicateCount
                            )
                            maxDuplicateInstances++
                            cleanedCount += duplicateCount
                        }

                        // Move the index forward to skip the already processed elements.
                        i += duplicateCount - 1
                    }
                }
            }
            // A non-repeating element resets the counter, so a later repetition starts its limit
            // of ten again.
            if (!skipDuplicates) {
                // If no duplication is found, store the current element into the intermediate array.
                cleanedStack[cleanedCount] = stackTraceElements[i]
                cleanedCount++
                maxDuplicateInstances = 1
            }
            i++
        }
        // Final processing to return the correct format of the cleaned stack trace.
        val finalOutput = arrayOfNulls<StackTraceElement>(cleanedCount)
        System.arraycopy(cleanedStack, 0, finalOutput, 0, cleanedCount)
        // If nothing was dropped, the original array is returned instead of the copy.
        // requireNoNulls holds because the first cleanedCount slots were all written.
        return if (cleanedCount < stackTraceElements.size) finalOutput.requireNoNulls()
        else stackTraceElements
    }

    override fun setSource(retriever: MediaMetadataRetriever, source: Any?) {
        // source must be a ParcelFileDescriptor, otherwise the cast throws. The retriever reads
        // from its file descriptor.
        retriever.setDataSource((source as ParcelFileDescriptor).fileDescriptor)
    }

    override fun getTag(): String? {
        return null;
    }

    override fun logCompressed() {
        Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED")
    }

    override fun logInstallResult(installResultCode: Int, error: Serializable?) {
        // Each known code maps to a fixed name. 9 and any other unknown code give an empty
        // message.
        val msg = when (installResultCode) {
            1 -> "RESULT_INSTALL_SUCCESS"
            2 -> "RESULT_ALREADY_INSTALLED"
            3 -> "RESULT_UNSUPPORTED_ART_VERSION"
            4 -> "RESULT_NOT_WRITABLE"
            5 -> "RESULT_DESIRED_FORMAT_UNSUPPORTED"
            6 -> "RESULT_BASELINE_PROFILE_NOT_FOUND"
            7 -> "RESULT_IO_EXCEPTION"
            8 -> "RESULT_PARSE_EXCEPTION"
            10 -> "RESULT_INSTALL_SKIP_FILE_SUCCESS"
            11 -> "RESULT_DELETE_SKIP_FILE_SUCCESS"
            else -> ""
        }

        // Only codes 6, 7 and 8 log at error level with error attached, so error must then be a
        // Throwable or null. Every other code logs at debug level without it.
        if (installResultCode == 6 || installResultCode == 7 || installResultCode == 8) {
            Log.e("ProfileInstaller", msg, error as Throwable?)
        } else {
            Log.d("ProfileInstaller", msg)
        }
    }

    @Throws(DataSourceException::class)
    override fun createSocketPair(protocol: Int): Channel {
        val serverSocket: UdpChannel = UdpChannel()
        val clientSocket: UdpChannel = UdpChannel()
        try {
            // The first channel opens via dataSpecForPort(0), and the second takes the
            // neighbouring port. Example: if the first gets 5004, the second opens 5005 and the
            // first is returned with the second as peer. If it gets 5005, the second opens 5004
            // and is returned with the first as peer. Either way the returned channel holds the
            // even port.
            val serverSpec = Utils.dataSpecForPort(0)
            serverSocket.dataSource.open(serverSpec)
            val serverPort: Int = serverSocket.localPort()
            val serverPortEven = (serverPort % 2 == 0)
            val clientSpec = Utils.dataSpecForPort(if (serverPortEven) serverPort + 1 else serverPort - 1)
            clientSocket.dataSource.open(clientSpec)

            if (serverPortEven) {
                serverSocket.peer = clientSocket
                return serverSocket
            } else {
                clientSocket.peer = serverSocket
                return clientSocket
            }
        } catch (e: IOException) {
            // On IOException both channels are closed, including one that never opened, and the
            // original error is rethrown.
            DataSources.closeQuietly(serverSocket)
            DataSources.closeQuietly(clientSocket)
            throw e
        }
    }

    /**
     * These callbacks accept their events and ignore them.
     */
    override fun onDone() {}
    override fun onFinish() {}
    override fun onStart() {}
    override fun onStop() {}
    override fun onBitmapReady(bitmapDescription: BitmapDescription?, result: Bitmap?) {}
    override fun onReset() {}
    override fun onRelease() {}

    override fun create(): Any {
        // Each call returns a new, empty, mutable list.
        return ArrayList<Any?>()
    }

    override fun then(result: Void?): Task<Boolean> {
        // The incoming result is ignored, and the continuation always yields an already completed
        // task holding true.
        return Tasks.forResult(true)
    }

    override fun findTypeface(description: FontWeight, fallbackStyle: Int): Typeface {
        // No family is passed, so the result depends only on weight and style.
        return createTypeface(null, description, fallbackStyle)
    }

    override fun findTypefaceByFamily(
        familyDescription: FontFamily,
        description: FontWeight,
        fallbackStyle: Int
    ): Typeface {
        // Only the family's name is used, and any other fields of the family are ignored.
        val family = familyDescription.name
        return createTypeface(family, description, fallbackStyle)
    }

    override fun currentTime(): Long {
        // This is wall-clock time, so it can jump when the system clock is changed.
        return System.currentTimeMillis()
    }

    override fun onEvent(
        subscriptionId: Long,
        sessionDescription: String?
    ) {
    }

    /**
     * No payload is ever available, so callers always get null.
     */
    override fun getPayload(): ByteArray? {
        return null
    }

    /**
     * This method and the two below reject every call with UnsupportedOperationException.
     */
    override fun rejectOperation() {
        throw UnsupportedOperationException()
    }

    override fun rejectCallback(callback: SeekMap?) {
        throw UnsupportedOperationException()
    }

    override fun createIndexRange(start: Int, count: Int): TrackOutput {
        throw UnsupportedOperationException()
    }

    companion object {
        @JvmStatic
        fun makeLinePath(startX: Float, startY: Float, stopX: Float, stopY: Float): Path {
            // Each call builds a new Path with a single straight segment from start to stop.
            val linePath: Path = Path()
            linePath.moveTo(startX, startY)
            linePath.lineTo(stopX, stopY)
            return linePath
        }

        @JvmStatic
        fun fromStyle(context: Context, styleResId: Int): MultiPlatformAdapter {
            // A zero style id is rejected before any attribute is read.
            Preconditions.checkArgument("Cannot create a CalendarItemStyle with a styleResId of 0", styleResId != 0)
            val a: TypedArray =
                context.obtainStyledAttributes(styleResId, Styleables.CALENDAR_ITEM)
            // Each inset defaults to 0 when the style does not set it.
            val leftInset = a.getDimensionPixelOffset(R.styleable.CalendarItem_android_insetLeft, 0)
            val topInset = a.getDimensionPixelOffset(R.styleable.CalendarItem_android_insetTop, 0)
            val rightInset = a.getDimensionPixelOffset(R.styleable.CalendarItem_android_insetRight, 0)
            val bottomInset = a.getDimensionPixelOffset(R.styleable.CalendarItem_android_insetBottom, 0)
            val inset = Rect(leftInset, topInset, rightInset, bottomInset)
            val fillColor = ColorStates.getColorStateList(
                context, a, R.styleable.CalendarItem_itemFillColor
            )
            val textColor = ColorStates.getColorStateList(
                context, a, R.styleable.CalendarItem_itemTextColor
            )
            val strokeColor = ColorStates.getColorStateList(
                context, a, R.styleable.CalendarItem_itemStrokeColor
            )
            val strokeWidth = a.getDimensionPixelSize(R.styleable.CalendarItem_itemStrokeWidth, 0)
            val shapeAppearanceResId = a.getResourceId(R.styleable.CalendarItem_itemShapeAppearance, 0)
            val shapeAppearanceOverlayResId = a.getResourceId(R.styleable.CalendarItem_itemShapeAppearanceOverlay, 0)
            val shapeAppearance =
                ShapeModel.builder(
                    context, shapeAppearanceResId, shapeAppearanceOverlayResId, CornerSize(0)
                ).build()
            // The TypedArray is recycled only after the last attribute read and must not be used
            // after this.
            a.recycle()
            val style = MultiPlatformAdapter(27)
            // The non-negative checks run after recycling, on the values already copied into the
            // Rect.
            Preconditions.checkNonNegative(inset.left)
            Preconditions.checkNonNegative(inset.top)
            Preconditions.checkNonNegative(inset.right)
            Preconditions.checkNonNegative(inset.bottom)
            return style
        }

        /** Creates a [Typeface] with the given family and style.  */
        @JvmStatic
        fun createTypeface(
            family: String?, description: FontWeight, fallbackStyle: Int
        ): Typeface {
            // The shortcut applies only when style is NORMAL, weight is NORMAL and the family is
            // null or empty.
            if (fallbackStyle == Typeface.NORMAL
                && description == FontWeight.NORMAL && (family == null || family.isEmpty())
            ) {
                return Typeface.DEFAULT
            }
            // A non-null family, even an empty one that missed the shortcut because of weight or
            // style, is looked up by name. A null family starts from DEFAULT. Example:
            // fallbackStyle BOLD with NORMAL weight skips the shortcut and yields a non-italic
            // face of the description's weight, since BOLD itself is not applied.
            val typefaceToStyle =
                if (family == null) Typeface.DEFAULT
                else Typeface.create(family, Typeface.NORMAL)
            // Weight comes from the description; italic is set only when fallbackStyle equals
            // Typeface.ITALIC.
            return Typeface.create(
                typefaceToStyle, description.weight, fallbackStyle == Typeface.ITALIC
            )
        }
    }
}
