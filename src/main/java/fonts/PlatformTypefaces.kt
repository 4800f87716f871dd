/*
 * Resolves a Typeface from a weight and a fallback style, optionally within a named family.
 */
package fonts

import android.graphics.Typeface

interface PlatformTypefaces {
    fun findTypeface(description: FontWeight, fallbackStyle: Int): Typeface
    fun findTypefaceByFamily(familyDescription: FontFamily, description: FontWeight, fallbackStyle: Int): Typeface
}
