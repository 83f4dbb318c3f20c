/*
 * Caches three composable lambdas, created once at class load, each with a fixed key. The false
 * argument marks them as untracked. The key of backIconLambda matches the trace key used inside
 * BackIconComposable.
 */
package app.mirror;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

public abstract class ComposableSingletons {
    public static final ComposableLambda lambda1 = ComposableLambdaKt.composableLambdaInstance(2089818876, false, MirrorKeyIcons.lambda1Content);
    public static final ComposableLambda lambda2 = ComposableLambdaKt.composableLambdaInstance(-977353143, false, MirrorKeyIcons.lambda2Content);
    public static final ComposableLambda backIconLambda = ComposableLambdaKt.composableLambdaInstance(2039526900, false, BackIconComposable.INSTANCE);
}
