/*
 * Holds one fixed, read-only list of four gesture name strings.
 */
package app.glasses2;

import java.util.List;

import kotlin.collections.CollectionsKt;

public abstract class MotionRuleNames {

    public static final List gestureNames = CollectionsKt.listOf(
            "nod", "shake", "still", "pitch_over"
    );
}
