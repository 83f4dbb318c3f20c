package app.compose;

/**
 * Recording progress in whole seconds, given as elapsed out of total. Two states are equal only
 * when both values match.
 */
public final class RecordingState extends CompositionResult {

    public final int elapsedSec;
    public final int totalSec;

    public RecordingState(int i, int i2) {
        this.elapsedSec = i;
        this.totalSec = i2;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof RecordingState)) {
            return false;
        }
        RecordingState recordingState = (RecordingState) obj;
        return this.elapsedSec == recordingState.elapsedSec && this.totalSec == recordingState.totalSec;
    }

    @Override
    public final int hashCode() {
        // Computes 31 * elapsedSec + totalSec. For example, elapsedSec 5 and totalSec 180 hash to
        // 335.
        return Integer.hashCode(this.totalSec) + (Integer.hashCode(this.elapsedSec) * 31);
    }

    @Override
    public final String toString() {
        return new StringBuilder("Recording(elapsedSec=").append(this.elapsedSec)
                .append(", totalSec=").append(this.totalSec).append(")").toString();
    }
}
