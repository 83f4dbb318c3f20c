/*
 * Runnable that runs a stored callback. Only kind 0 catches and logs an Exception from it; other
 * kinds let anything thrown reach the thread that runs this Runnable.
 */
package app.glasses2;

import android.util.Log;


import kotlin.jvm.functions.Function0;

public final class UiCallbackRunnable implements Runnable {
   public final int kind;
   public final Function0 callback;

   public UiCallbackRunnable(int kind, Function0 callback) {
      this.kind = kind;
      this.callback = callback;
   }

   public final void run() {
      switch(this.kind) {
      case 0:
         Function0 action = this.callback;

         try {
            action.invoke();
         } catch (Exception error) {
            Log.e("CxrLHiQualerixSession", "ui callback error", error);
         }
         break;
      case 1:
         this.callback.invoke();
         break;
      case 2:
         this.callback.invoke();
         break;
      default:
         this.callback.invoke();
         break;
      }
   }
}
