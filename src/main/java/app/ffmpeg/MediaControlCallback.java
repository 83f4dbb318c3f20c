/*
 * Routes MediaSession transport commands to three no-argument callbacks: onPlay, onPause and
 * onStop each invoke the matching stored Function0 and ignore its result. Every other
 * MediaSession.Callback method keeps its default behaviour.
 */
package app.ffmpeg;

import android.media.session.MediaSession;

import app.theme.AppInitializer;

import kotlin.jvm.functions.Function0;

public final class MediaControlCallback extends MediaSession.Callback {
    public final Function0 play, pause, stop;

    public MediaControlCallback(AppInitializer play, AppInitializer pause,
                                AppInitializer stop) {
        this.play = play;
        this.pause = pause;
        this.stop = stop;
    }

    @Override public final void onPlay() { play.invoke(); }
    @Override public final void onPause() { pause.invoke(); }
    @Override public final void onStop() { stop.invoke(); }
}
