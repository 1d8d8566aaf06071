/*
 * Computes the Euclidean distance between two points, both as a typed method and as a two-argument
 * Kotlin function; the presenter uses it to measure the gap between the face centre and the target
 * centre.
 */
package com.velvefen.passbase_sdk.ui.liveness_manual.face_detect;

import android.graphics.PointF;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class PointDistance extends Lambda implements Function2 {
    public static final PointDistance INSTANCE = new PointDistance();

    public final float distance(PointF p1, PointF p2) {
        Intrinsics.checkNotNullParameter(p1, "p1");
        Intrinsics.checkNotNullParameter(p2, "p2");
        float y2 = p2.y;
        float y1 = p1.y;
        float x2 = p2.x;
        float x1 = p1.x;
        // Example: points (0, 0) and (3, 4) give sqrt(16 + 9) = 5.
        return (float) Math.sqrt((y2 - y1) * (y2 - y1) + (x2 - x1) * (x2 - x1));
    }

    @Override
    public Object invoke(Object first, Object second) {
        // The untyped form casts both arguments to PointF, so other types fail with a
        // ClassCastException.
        return this.distance((PointF) first, (PointF) second);
    }

    PointDistance() {
        super(2);
    }
}
