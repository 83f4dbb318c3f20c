/*
 * Completion listener that sets both captured Compose states to false when playback finishes, so
 * any UI reading them recomposes showing neither playing nor loading.
 */
package app.store;

import android.media.MediaPlayer;

import androidx.compose.runtime.MutableState;

public final class PlaybackResetListener implements MediaPlayer.OnCompletionListener {
    public final MutableState $isPlaying$delegate;
    public final MutableState $isLoading$delegate;

    public PlaybackResetListener(MutableState mutableState, MutableState mutableState2) {
        this.$isPlaying$delegate = mutableState;
        this.$isLoading$delegate = mutableState2;
    }

    @Override
    public final void onCompletion(MediaPlayer it) {
        this.$isPlaying$delegate.setValue(Boolean.FALSE);
        this.$isLoading$delegate.setValue(Boolean.FALSE);
    }
}
