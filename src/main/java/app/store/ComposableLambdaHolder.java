/*
 * Holds one composable lambda wrapping ToolsManageButtonText.instance, built once when the class
 * loads and shared by every composition.
 */
package app.store;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

public abstract class ComposableLambdaHolder {

   public static final ComposableLambda dialogLambda;

   static {
      dialogLambda = ComposableLambdaKt.composableLambdaInstance(-893587271, false, ToolsManageButtonText.instance);
   }
}
