package app.compose;

/**
 * Capture width, height and density. Two targets are equal only when all three fields match.
 */
public final class RecordTarget {
    public final int width;
    public final int height;
    public final int densityDpi;

    public RecordTarget(int width, int height, int densityDpi) {
        this.width = width;
        this.height = height;
        this.densityDpi = densityDpi;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof RecordTarget)) {
            return false;
        }
        RecordTarget recordTarget = (RecordTarget) obj;
        return this.width == recordTarget.width && this.height == recordTarget.height && this.densityDpi == recordTarget.densityDpi;
    }

    @Override
    public final int hashCode() {
        // The hash uses the same three fields that equals compares, so equal targets hash alike.
        return Integer.hashCode(this.densityDpi) + androidx.compose.animation.a_2.c(this.height, Integer.hashCode(this.width) * 31, 31);
    }

    @Override
    public final String toString() {
        return androidx.compose.material.a_2.o(new StringBuilder("Target(width=").append(this.width).append(", height=")
                .append(this.height).append(", densityDpi="), this.densityDpi, ")");
    }
}
