/*
 * The constructor is private, so build is the only way to get a TextShadow. Each setter returns
 * the builder so calls can be chained.
 */
package com.synevik.library.ui.text

/**
 * A text's shadow: its colour, offset and blur radius, in pixels.
 */
class TextShadow private constructor(val color: Int, val dx: Int, val dy: Int, val radius: Int) {

    class TextShadowBuilder {
        /**
         * Unset values stay 0, so a shadow built without setters has no offset and no blur.
         */
        private var color = 0
        private var dx = 0
        private var dy = 0
        private var radius = 0

        fun setShadowColor(color: Int) = apply { this.color = color }
        fun setShadowDx(dx: Int) = apply { this.dx = dx }
        fun setShadowDy(dy: Int) = apply { this.dy = dy }
        fun setShadowRadius(radius: Int) = apply { this.radius = radius }
        fun build() = TextShadow(color, dx, dy, radius)
    }
}
