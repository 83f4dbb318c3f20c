/*
 * Keeps one composable lambda wrapping BrandHeaderItem.instance, built once at class load so all
 * compositions share it.
 */
package app.store;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

public abstract class DialogLambdaHolder {

   public static final ComposableLambda placeholderLambda;

   static {
      placeholderLambda = ComposableLambdaKt.composableLambdaInstance(1920850468, false, BrandHeaderItem.instance);
   }
}
