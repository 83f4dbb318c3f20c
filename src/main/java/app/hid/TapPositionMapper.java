/*
 * Turns a raw tap position, received as two Float arguments, into fractions of a target area, and
 * hands them to a callback together with the label of the given ButtonSpec. The offsets move the
 * point into the area's frame before it is divided by the area's size.
 */
package app.hid;

import androidx.compose.compiled.Offset;
import androidx.compose.ui.geometry.OffsetKt;

public final class TapPositionMapper implements kotlin.jvm.functions.Function2 {
    public final float height;
    public final kotlin.jvm.functions.Function2 onPosition;
    public final ButtonSpec labelSource;
    public final float offsetX;
    public final float offsetY;
    public final float width;

    public TapPositionMapper(float offsetX, float width, float offsetY, float height, kotlin.jvm.functions.Function2 onPosition, ButtonSpec buttonSpec) {
        this.offsetX = offsetX;
        this.width = width;
        this.offsetY = offsetY;
        this.height = height;
        this.onPosition = onPosition;
        this.labelSource = buttonSpec;
    }

    // Maps a tap position to normalized coordinates, kept slightly away from the edges.
    @Override
    public final Object invoke(Object obj, Object obj2) {
        float x = ((Float) obj).floatValue();
        float y = ((Float) obj2).floatValue();
        // Example: offsetX 10, x 90 and width 200 give 0.5. An x of -50 gives -0.2, which is
        // raised to 0.02. The y axis works the same way with offsetY and height.
        float normalizedX = kotlin.ranges.RangesKt.coerceIn((this.offsetX + x) / this.width, 0.02f, 0.98f);
        float normalizedY = kotlin.ranges.RangesKt.coerceIn((this.offsetY + y) / this.height, 0.02f, 0.98f);
        String label = this.labelSource.label;
        // The Offset is boxed because the callback is a generic Function2 that takes Object
        // arguments.
        Object position = Offset.box_impl(OffsetKt.Offset(normalizedX, normalizedY));
        this.onPosition.invoke(label, position);
        return kotlin.Unit.INSTANCE;
    }
}
