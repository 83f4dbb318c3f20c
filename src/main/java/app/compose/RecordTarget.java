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
        return Integer.hashCode(this.densityDpi) + (Integer.hashCode(this.width) * 31 + Integer.hashCode(this.height)) * 31;
    }

    @Override
    public final String toString() {
        return new StringBuilder("Target(width=").append(this.width).append(", height=")
                .append(this.height).append(", densityDpi=").append(this.densityDpi).append(")").toString();
    }
}
