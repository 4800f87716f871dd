/*
 * Callback for a bitmap result with its description, plus two completion hooks.
 */
package loading

import android.graphics.Bitmap
import bitmaps.BitmapDescription

interface BitmapCallback {
    fun onBitmapReady(bitmapDescription: BitmapDescription?, result: Bitmap?)
    fun onDone()
    fun onFinish()
}
