/*
 * Reads a ColorStateList from a styled attribute: a resource reference is resolved through the
 * context, and when the id is 0 the TypedArray is asked for the value directly.
 */
package resources

import android.content.Context
import android.content.res.ColorStateList
import android.content.res.TypedArray

object ColorStates {
    @JvmStatic
    fun getColorStateList(context: Context, typedArray: TypedArray, index: Int): ColorStateList? {
        val id = typedArray.getResourceId(index, 0)
        return if (id != 0) context.getColorStateList(id) else typedArray.getColorStateList(index)
    }
}
