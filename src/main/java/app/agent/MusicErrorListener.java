/*
 * One error listener for two players, chosen by kind. Kind 0 handles music errors by tearing down
 * SessionController's current player and clearing its pending queue under the shared lock. Any
 * other kind stops phone ringing through PhoneRingController. Both paths return true, which tells
 * MediaPlayer the error was handled so it does not also call the completion listener.
 */
package app.agent;

import android.media.MediaPlayer;
import android.util.Log;

import app.host.AppSupport;

public final class MusicErrorListener implements MediaPlayer.OnErrorListener {

   public final int kind;

   public MusicErrorListener(int kind) {
      this.kind = kind;
   }

   @Override
   public final boolean onError(MediaPlayer mp, int what, int extra) {
      switch (kind) {
         case 0:
            Log.e("MusicPlayerController", "music error: what=" + what + " extra=" + extra);
            // Errors from a player that is no longer current are only logged.
            if (SessionController.currentPlayer == mp) {
               SessionController.instance.stopPlayback();
               SessionController.currentPlayer = null;
               SessionController.looping = false;
               try {
                  mp.release();
               } catch (Throwable t) {
                  AppSupport.failure(t);
               }
               SessionController.resetState();
               // The pending entries and their flag are changed together under
               // SessionController.lock, so other holders of that lock never see one cleared
               // without the other.
               synchronized (SessionController.lock) {
                  SessionController.pending.clear();
                  SessionController.pendingFlag = false;
               }
            }
            return true;
         default:
            Log.e("PhoneFinder", "MediaPlayer onError what=" + what + " extra=" + extra + " -> stop");
            PhoneRingController.INSTANCE.stopRinging();
            return true;
      }
   }
}
