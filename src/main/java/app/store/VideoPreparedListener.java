package app.store;

import android.media.MediaPlayer;
import android.widget.VideoView;

import androidx.compose.runtime.MutableState;

import app.host.AppSupport;

/**
 * Kind 0 expects target to be a MutableState; any other kind expects a VideoView. A mismatch
 * throws a ClassCastException.
 */
public final class VideoPreparedListener implements MediaPlayer.OnPreparedListener {
    public final int kind;
    public final Object target;

    public VideoPreparedListener(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final void onPrepared(MediaPlayer mediaPlayer) {
        switch (this.kind) {
            case 0:
                ((MutableState) this.target).setValue(Boolean.TRUE);
                // Looping is turned off for every kind.
                mediaPlayer.setLooping(false);
                return;
            default:
                VideoView videoView = (VideoView) this.target;
                mediaPlayer.setLooping(false);
                try {
                    // Playback starts as soon as the video is prepared. A failure goes to
                    // AppSupport.failure instead of out of the callback.
                    videoView.start();
                } catch (Throwable th) {
                    AppSupport.failure(th);
                }
                return;
        }
    }
}
