/*
 * Immutable value holding the authorized, cxrlConnected and glassBtConnected flags. equals and
 * hashCode both use all three fields, so two states with the same flags compare equal and hash
 * alike.
 */
package app.glasses2;

import app.text.ComposeHelpers;

public final class ConnectionState {

   public final boolean authorized;
   public final boolean cxrlConnected;
   public final boolean glassBtConnected;

   public ConnectionState(boolean authorized, boolean cxrlConnected, boolean glassBtConnected) {
      this.authorized = authorized;
      this.cxrlConnected = cxrlConnected;
      this.glassBtConnected = glassBtConnected;
   }

   public final boolean equals(Object other) {
      if(this == other) {
         return true;
      } else if(!(other instanceof ConnectionState)) {
         return false;
      } else {
         ConnectionState state = (ConnectionState)other;
         if(this.authorized != state.authorized) {
            return false;
         } else if(this.cxrlConnected != state.cxrlConnected) {
            return false;
         } else {
            return this.glassBtConnected == state.glassBtConnected;
         }
      }
   }

   public final int hashCode() {
      int authorizedHash = Boolean.hashCode(this.authorized);
      // Folds the flags in the order authorized, cxrlConnected, glassBtConnected with multiplier
      // 31. For true, false, true this is (1231*31+1237)*31+1231 = 1222569.
      return Boolean.hashCode(this.glassBtConnected) + (authorizedHash * 31 + Boolean.hashCode(this.cxrlConnected)) * 31;
   }

   public final String toString() {
      // The text uses the label CxrConnectionState, for example
      // CxrConnectionState(authorized=true, cxrlConnected=false, glassBtConnected=true).
      StringBuilder builder = new StringBuilder("CxrConnectionState(authorized=");
      builder.append(this.authorized);
      builder.append(", cxrlConnected=");
      builder.append(this.cxrlConnected);
      builder.append(", glassBtConnected=");
      return ComposeHelpers.appendBooleanAndString(builder, this.glassBtConnected, ")");
   }
}
