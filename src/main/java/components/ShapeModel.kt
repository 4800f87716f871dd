/*
 * Turns styled attributes into a ShapeModel: the companion builder starts from a default corner
 * size, may replace it from index 0 of the ShapeAppearance styleable in two styles, and build
 * wraps the result.
 */
package components

import android.content.Context
import app.core.R

class ShapeModel(@JvmField val cornerSize: CornerSize) {
    class Builder(@JvmField val cornerSize: CornerSize) {
        fun build() = ShapeModel(cornerSize)
    }

    companion object {
        @JvmStatic
        fun builder(context: Context, shapeAppearanceResId: Int, overlayResId: Int, defaultCornerSize: CornerSize): Builder {
            var size = defaultCornerSize
            // The overlay is read last so that it overrides the shape appearance.
            for (id in intArrayOf(shapeAppearanceResId, overlayResId)) {
                // A zero id is skipped, so when both ids are 0 the default size is kept.
                if (id == 0) continue
                val a = context.obtainStyledAttributes(id, R.styleable.ShapeAppearance)
                if (a.hasValue(0)) size = CornerSize(a.getDimensionPixelSize(0, 0))
                a.recycle()
            }
            return Builder(size)
        }
    }
}
