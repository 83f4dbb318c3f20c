package app.compose;

import android.graphics.SurfaceTexture;

public final class FrameListener implements SurfaceTexture.OnFrameAvailableListener {
    public final VideoDecoder this$0;

    public FrameListener(VideoDecoder videoDecoder) {
        this.this$0 = videoDecoder;
    }

    @Override
    public final void onFrameAvailable(SurfaceTexture surfaceTexture) {
        // Only counts frames, atomically, because the callback can arrive on another thread. The
        // consumer drains pendingFrames.
        this$0.getPendingFrames().incrementAndGet();
    }
}
