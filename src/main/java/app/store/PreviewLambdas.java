/*
 * Two composable lambdas created once with fixed keys and tracking off. They wrap
 * DeleteSweepIconLambda.instance and SettingsIconLambda.instance for reuse across compositions.
 */
package app.store;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

public abstract class PreviewLambdas {
    public static final ComposableLambda lambdaA = ComposableLambdaKt.composableLambdaInstance(1220412198, false, DeleteSweepIconLambda.instance);
    public static final ComposableLambda lambdaB = ComposableLambdaKt.composableLambdaInstance(183295621, false, SettingsIconLambda.instance);
}
