/*
 * Holds one composable lambda, created at class load, wrapping ContentComposables.content under a
 * fixed key with tracking off.
 */
package app.store;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

public abstract class ContentLambdaHolder {
    public static final ComposableLambda contentLambda = ComposableLambdaKt.composableLambdaInstance(24250309, false, ContentComposables.content);
}
