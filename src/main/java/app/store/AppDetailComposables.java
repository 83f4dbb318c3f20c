package app.store;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

/**
 * Shared icon lambdas for the app detail screen, built once at class initialisation.
 */
public abstract class AppDetailComposables {
    public static final ComposableLambda lambda1;
    public static final ComposableLambda lambda2;
    public static final ComposableLambda lambda3;
    public static final ComposableLambda lambda4;
    public static final ComposableLambda lambda5;
    public static final ComposableLambda lambda6;

    static {
        DeleteIconLambda2 deleteIconLambda2 = DeleteIconLambda2.instance;
        lambda1 = ComposableLambdaKt.composableLambdaInstance(-1910967772, false, deleteIconLambda2);
        lambda2 = ComposableLambdaKt.composableLambdaInstance(1956929627, false, VisibilityIconLambda.INSTANCE);
        lambda3 = ComposableLambdaKt.composableLambdaInstance(-723830455, false, CheckCircleIconLambda.INSTANCE);
        lambda4 = ComposableLambdaKt.composableLambdaInstance(-966697838, false, DownloadIconLambda2.INSTANCE);
        // The keys for lambda5 and lambda6 equal the trace keys inside CheckIconLambda and
        // VisibilityIconLambda2. Changing one side alone breaks that match.
        lambda5 = ComposableLambdaKt.composableLambdaInstance(-1595173440, false, CheckIconLambda.instance);
        lambda6 = ComposableLambdaKt.composableLambdaInstance(1232472777, false, VisibilityIconLambda2.instance);
    }
}
