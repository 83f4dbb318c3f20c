/*
 * Builds one untracked composable lambda around ChatContentLambda.instance at class initialisation
 * and keeps it in contentLambda.
 */
package app.store;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

public abstract class ChatLambdaHolder2 {
    public static final ComposableLambda contentLambda = ComposableLambdaKt.composableLambdaInstance(1939299975, false, ChatContentLambda.instance);
}
