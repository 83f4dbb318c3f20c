/*
 * Value holder for five capture settings, with field-by-field equality, hashing and text form. Two
 * instances with equal fields compare equal and hash alike, so they can serve as map or set keys.
 */
package app.mirror;

import app.ui.compose.ViewHelpers;

public final class MirrorParams {
    public final int buffers;
    public final int flags;
    public final int height;
    public final int width;
    public final long warmupMs;

    public MirrorParams(int width, int height, int flags, int buffers, long warmupMs) {
        this.width = width;
        this.height = height;
        this.flags = flags;
        this.buffers = buffers;
        this.warmupMs = warmupMs;
    }

    @Override
    public final boolean equals(Object o) {
        if (this != o) {
            if (!(o instanceof MirrorParams)) {
                return false;
            }
            MirrorParams other = (MirrorParams) o;
            // Every field must match, and warmupMs is compared as a long.
            if (this.width != other.width || this.height != other.height || this.flags != other.flags || this.buffers != other.buffers || this.warmupMs != other.warmupMs) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Folds width, height, flags and buffers with multiplier 31, multiplies by 31 once more,
        // then adds the hash of warmupMs. For example, width 1 with every other field 0 gives 31^4
        // = 923521.
        return Long.hashCode(this.warmupMs) + (((Integer.hashCode(this.width) * 31 + Integer.hashCode(this.height)) * 31 + Integer.hashCode(this.flags)) * 31 + Integer.hashCode(this.buffers)) * 31;
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder("MirrorParams(width=").append(this.width).append(", height=").append(this.height).append(", flags=").append(this.flags).append(", buffers=").append(this.buffers).append(", warmupMs=");
        return ViewHelpers.appendLongAndString(this.warmupMs, ")", builder);
    }
}
