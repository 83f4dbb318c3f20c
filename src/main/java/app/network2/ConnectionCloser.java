/*
 * Cancellation hook for an OAuthStore. The first call marks the store cancelled, cancels its
 * pending clear job and closes its socket. Later calls do nothing.
 */
package app.network2;

import java.net.Socket;

import app.cancel.CancelBase;
import qualerix.session.HttpFormat;

public final class ConnectionCloser extends CancelBase {

   public final OAuthStore state;

   public ConnectionCloser(OAuthStore state) {
      this.state = state;
   }

   @Override
   public final void cancelAndClose() {
      OAuthStore store = this.state;
      // The cancelled check makes repeated calls do nothing. Each step below also skips a missing
      // clear action, holder or socket.
      if(!store.cancelled) {
         store.cancelled = true;
         ClearAllAction action = store.clearAction;
         if(action != null) {
            action.job.cancel();
         }

         SocketHolder holder = store.socketHolder;
         if(holder != null) {
            Socket socket = holder.socket;
            if(socket != null) {
               HttpFormat.closeSocket(socket);
            }
         }

         // Null-checks the lock, throwing if the store has none, after the cleanup above has
         // already run.
         store.lock.getClass();
      }
   }
}
