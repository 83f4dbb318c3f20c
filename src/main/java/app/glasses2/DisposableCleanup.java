/*
 * Effect cleanup that releases one resource, chosen by kind, when dispose is called. It either
 * unregisters a broadcast receiver, tears down a video view and its bitmap, or launches a
 * FlushCoroutine for the application's CxrLink on the IO dispatcher. owner and resource hold
 * different types per kind, so the constructor and kind must agree or dispose fails with a
 * ClassCastException.
 */
package app.glasses2;

import app.store.FlushCoroutine;
import app.host.AppSupport;

import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.BuildersKt;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.widget.VideoView;

import androidx.compose.runtime.DisposableEffectResult;
import androidx.compose.runtime.DisposableEffectScope;
import androidx.compose.runtime.MutableState;

import com.belvidex.phone.app.LabApplication;

public final class DisposableCleanup implements DisposableEffectResult {
   public final int kind;
   public final Object owner;
   public final Object resource;


   /**
    * Receiver form: owner is the Context the receiver was registered on, and resource is the
    * receiver itself.
    */
   public DisposableCleanup(Context context, BroadcastReceiver receiver, int kind) {
      this.kind = kind;
      this.owner = context;
      this.resource = receiver;
   }

   public DisposableCleanup(DisposableEffectScope scope, Object owner, Object resource, int kind) {
      this.kind = kind;
      this.owner = owner;
      this.resource = resource;
   }

   public final void dispose() {
      Object resource = this.resource;
      Object owner = this.owner;
      switch(this.kind) {
      // Kind 0 requires the receiver to be a WifiStateReceiver; kind 1 accepts any
      // BroadcastReceiver.
      case 0:
         ((Context)owner).unregisterReceiver((WifiStateReceiver)resource);
         return;
      case 1:
         ((Context)owner).unregisterReceiver((BroadcastReceiver)resource);
         return;
      case 2:
         // owner is the state holding the VideoView, and resource is the state holding the Bitmap.
         MutableState videoState = (MutableState)owner;

         // Stopping playback and detaching the controller share one try. A throw there is
         // swallowed, so the state reset and bitmap recycle below still run.
         try {
            VideoView video = (VideoView)videoState.getValue();
            if(video != null) {
               video.stopPlayback();
            }

            VideoView currentVideo = (VideoView)videoState.getValue();
            if(currentVideo != null) {
               currentVideo.setMediaController(null);
            }
         } catch (Throwable error) {
            AppSupport.failure(error);
         }

         // This sits outside the try, so the view reference is dropped even if stopping the view
         // failed.
         videoState.setValue(null);

         try {
            Bitmap bitmap = (Bitmap)((MutableState)resource).getValue();
            if(bitmap != null) {
               bitmap.recycle();
            }
         } catch (Throwable error) {
            AppSupport.failure(error);
         }
         return;
      default:
         Object result;
         // owner is the LabApplication and resource is the scope the flush runs in. Only
         // exceptions thrown while getting the link or launching are caught here, not those raised
         // later inside FlushCoroutine.
         try {
            CxrLink link = ((LabApplication)owner).getCxrL();
            kotlinx.coroutines.CoroutineScope scope = (kotlinx.coroutines.CoroutineScope)resource;
            kotlinx.coroutines.CoroutineDispatcher dispatcher = Dispatchers.getIO();
            result = BuildersKt.launch(scope, kotlinx.coroutines.Dispatchers.getIO(), kotlinx.coroutines.CoroutineStart.DEFAULT, new FlushCoroutine(link, null));
         } catch (Throwable error) {
            result = AppSupport.failure(error);
         }

         Throwable failure = (result instanceof kotlin.Result.Failure ? ((kotlin.Result.Failure) result).exception : null);
         if(failure != null) {
            Log.w("ChatScreen", "onDispose stop glasses speech failed", failure);
         }
         return;
      }
   }
}
