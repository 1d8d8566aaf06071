package com.velvefen.passbase_sdk.ui.liveness_manual.face_detect

import android.graphics.PointF
import android.graphics.RectF

/**
 * A face or target circle. distance is the same value as radius: the face size for a detected face.
 */
class Circle(var x: Float, var y: Float, var radius: Float) {

    val distance: Float
        get() = radius

    val center: PointF
        get() = PointF(x, y)

    /**
     * Bounds of the circle, for drawArc.
     */
    val rect: RectF
        get() = RectF(x - radius, y - radius, x + radius, y + radius)

    fun set(circle: Circle) {
        x = circle.x
        y = circle.y
        radius = circle.radius
    }
}
