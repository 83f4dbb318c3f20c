/*
 * Holds one composable lambda, built once when the class loads, that wraps
 * WifiProgressLambda.INSTANCE under a fixed key; the getter returns that same shared instance.
 */
package app.glasses2;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

public abstract class ComposableLambdas {
    public static final ComposableLambda contentLambda = ComposableLambdaKt.composableLambdaInstance(-243775356, false, WifiProgressLambda.INSTANCE);

    public static ComposableLambda getContentLambda() {
        return contentLambda;
    }
}
