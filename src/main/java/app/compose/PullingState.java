package app.compose;

public final class PullingState extends CompositionResult {

    public final float progress;

    public PullingState(float f) {
        this.progress = f;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Float.compare makes NaN progress equal to itself and keeps equals consistent with
        // hashCode.
        return (obj instanceof PullingState) && Float.compare(this.progress, ((PullingState) obj).progress) == 0;
    }

    @Override
    public final int hashCode() {
        return Float.hashCode(this.progress);
    }

    @Override
    public final String toString() {
        return "Pulling(progress=" + this.progress + ")";
    }
}
