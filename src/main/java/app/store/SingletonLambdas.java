/*
 * Creates four composable lambdas once when the class loads and keeps them in static fields. Every
 * composition reuses the same header, body, footer and empty-state instances rather than building
 * new ones.
 */
package app.store;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

public abstract class SingletonLambdas {

   public static final ComposableLambda headerLambda;
   public static final ComposableLambda bodyLambda;
   public static final ComposableLambda footerLambda;
   public static final ComposableLambda emptyLambda;

   static {
      headerLambda = ComposableLambdaKt.composableLambdaInstance(1089187159, false, SkillsManageButtonLabel.instance);
      bodyLambda = ComposableLambdaKt.composableLambdaInstance(2089573783, false, ManageButtonLabel2.instance);
      footerLambda = ComposableLambdaKt.composableLambdaInstance(-806439911, false, LabelLambdas.footerLabel);
      emptyLambda = ComposableLambdaKt.composableLambdaInstance(1464899806, false, EmptyLabel.instance);
   }
}
