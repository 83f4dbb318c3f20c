/*
 * Holds two composable lambdas built once at class load, each wrapping one of
 * HudPreviewTextLambda's shared instances under its own fixed key; every reader gets the same
 * objects.
 */
package app.glasses2;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

public abstract class ScreenLambdas {
    public static final ComposableLambda firstLambda = ComposableLambdaKt.composableLambdaInstance(-1114453826, false, HudPreviewTextLambda.sceneDataCorrupt);
    public static final ComposableLambda secondLambda = ComposableLambdaKt.composableLambdaInstance(-1844667659, false, HudPreviewTextLambda.dslInvalid);
}
