/*
 * Builds the storage key for a guide step's token by putting the prefix token_ in front of the
 * step's id.
 */
package app.glasses2;

import app.text.ComposeHelpers;
import app.text.GuideStep;

public final class SessionTokens {

   public static final String tokenKey(GuideStep step) {
      return ComposeHelpers.concat("token_", step.getId());
   }
}
