/*
 * Immutable triple of width, height and density, with value equality, hashing and a text form of
 * "Target(...)".
 */
package app.mirror;

public final class MirrorTarget {
    public final int densityDpi;
    public final int height;
    public final int width;

    public MirrorTarget(int width, int height, int densityDpi) {
        this.width = width;
        this.height = height;
        this.densityDpi = densityDpi;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this != obj) {
            if (!(obj instanceof MirrorTarget)) {
                return false;
            }
            MirrorTarget mirrorTarget = (MirrorTarget) obj;
            if (this.width != mirrorTarget.width || this.height != mirrorTarget.height || this.densityDpi != mirrorTarget.densityDpi) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Folds width, height and densityDpi with multiplier 31. For example, 1080 by 2400 at 420
        // dpi gives (1080*31+2400)*31+420 = 1112700.
        return Integer.hashCode(this.densityDpi) + (Integer.hashCode(this.width) * 31 + Integer.hashCode(this.height)) * 31;
    }

    @Override
    public final String toString() {
        // Prints as, for example, Target(width=1080, height=2400, densityDpi=420); the prefix
        // differs from the class name.
        StringBuilder builder = new StringBuilder("Target(width=").append(this.width).append(", height=").append(this.height).append(", densityDpi=");
        return builder.append(this.densityDpi).append(")").toString();
    }
}
