package app.compose;

import android.media.MediaMuxer;

public final class MuxerState {

    public boolean started;
    public int frameCount;
    public int videoTrackIndex;
    public final MediaMuxer muxer;
    public int trackIndex;
    public long startTimeUs;

    public MuxerState(MediaMuxer mediaMuxer) {
        this.muxer = mediaMuxer;
        // The value -1 marks that no track has been added and no first timestamp seen yet.
        this.trackIndex = -1;
        this.startTimeUs = -1L;
    }
}
