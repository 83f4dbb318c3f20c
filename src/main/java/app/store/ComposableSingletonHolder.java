/*
 * Holds one ComposableLambda, created once at class load with a fixed key, around the shared
 * SingletonContentLambdas.singletonContent block.
 */
package app.store;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

public abstract class ComposableSingletonHolder {
    public static final ComposableLambda lambda = ComposableLambdaKt.composableLambdaInstance(467266661, false, SingletonContentLambdas.singletonContent);
}
