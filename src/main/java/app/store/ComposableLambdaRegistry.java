/*
 * Builds six composable lambdas once, in the static initializer, and hands them out through
 * getters. Every caller therefore shares the same instances instead of allocating new ones per
 * composition. The initializer runs before any static method of the class, so a getter never
 * returns null.
 */
package app.store;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

public abstract class ComposableLambdaRegistry {
   public static final ComposableLambda titleLambda;
   public static final ComposableLambda subtitleLambda;
   public static final ComposableLambda iconLambda;
   public static final ComposableLambda actionLambda;
   public static final ComposableLambda emptyLambda;
   public static final ComposableLambda footerLambda;

   public static ComposableLambda getActionLambda() {
      return actionLambda;
   }

   public static ComposableLambda getEmptyLambda() {
      return emptyLambda;
   }

   public static ComposableLambda getFooterLambda() {
      return footerLambda;
   }

   public static ComposableLambda getIconLambda() {
      return iconLambda;
   }

   public static ComposableLambda getSubtitleLambda() {
      return subtitleLambda;
   }

   public static ComposableLambda getTitleLambda() {
      return titleLambda;
   }

   static {
      // Each block is wrapped with tracking turned off, under its own fixed key.
      titleLambda = ComposableLambdaKt.composableLambdaInstance(1845083939, false, TitleLabel.instance);
      subtitleLambda = ComposableLambdaKt.composableLambdaInstance(-407900606, false, RegistryLambdas.subtitle);
      iconLambda = ComposableLambdaKt.composableLambdaInstance(-238649021, false, RegistryLambdas.icon);
      actionLambda = ComposableLambdaKt.composableLambdaInstance(841652117, false, RegistryLambdas.action);
      emptyLambda = ComposableLambdaKt.composableLambdaInstance(-331714273, false, PanelLambdas.emptyContent);
      footerLambda = ComposableLambdaKt.composableLambdaInstance(-122195118, false, ButtonTextContent.instance);
   }
}
