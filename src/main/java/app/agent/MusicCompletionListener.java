/*
 * Runs when a track ends, but only if the finished player is still SessionController's current
 * one. It stops playback, clears the shared player and looping state, and releases the player. It
 * then resets session state and hands a MultiActionTask for the current queue index to
 * AppSupport.startWorkerWithDefaults under the name music-queue.
 */
package app.agent;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.Log;

import app.glasses.MultiActionTask;
import app.host.AppSupport;

public final class MusicCompletionListener implements MediaPlayer.OnCompletionListener {

   public final Context context;

   public MusicCompletionListener(Context context) {
      this.context = context;
   }

   @Override
   public final void onCompletion(MediaPlayer mp) {
      Context context = this.context;
      Log.i("MusicPlayerController", "music completed");
      // The identity check ignores callbacks from a player that has already been replaced, so a
      // late completion cannot tear down the newer one.
      if (SessionController.currentPlayer == mp) {
         SessionController.instance.stopPlayback();
         SessionController.currentPlayer = null;
         SessionController.looping = false;
         try {
            // A failing release is passed to AppSupport.failure instead of propagating, so the
            // reset and queue step still run.
            mp.release();
         } catch (Throwable t) {
            AppSupport.failure(t);
         }
         SessionController.resetState();
         final int queueIndex = SessionController.currentQueueIndex;
         AppSupport.startWorkerWithDefaults(2, new MultiActionTask(queueIndex, 2, context), "music-queue", true);
      }
   }
}
