package app.compose;

public final class ComposingState extends CompositionResult {

    public final float progress;

    public ComposingState(float f) {
        this.progress = f;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Float.compare treats NaN as equal to itself and 0.0 as different from -0.0, which
        // matches Float.hashCode.
        return (obj instanceof ComposingState) && Float.compare(this.progress, ((ComposingState) obj).progress) == 0;
    }

    @Override
    public final int hashCode() {
        return Float.hashCode(this.progress);
    }

    @Override
    public final String toString() {
        return "Composing(progress=" + this.progress + ")";
    }
}
