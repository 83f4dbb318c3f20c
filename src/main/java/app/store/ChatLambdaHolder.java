/*
 * Creates five composable lambdas once, when the class is initialised. Each wraps a stateless
 * content object under its own fixed key and is marked untracked by the false argument, so callers
 * read these static fields instead of building new lambdas on each composition.
 */
package app.store;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

public abstract class ChatLambdaHolder {
    public static final ComposableLambda lambda1 = ComposableLambdaKt.composableLambdaInstance(1193606364, false, Lambda1Content.instance);
    public static final ComposableLambda lambda2 = ComposableLambdaKt.composableLambdaInstance(2065842044, false, CloseIconContent.instance);
    public static final ComposableLambda lambda3 = ComposableLambdaKt.composableLambdaInstance(2004347860, false, CopyButtonContent.INSTANCE);
    public static final ComposableLambda lambda4 = ComposableLambdaKt.composableLambdaInstance(-1841047478, false, EditIconButtonLabel.instance);
    public static final ComposableLambda lambda5 = ComposableLambdaKt.composableLambdaInstance(-96594705, false, SessionRecordsDeleteButtonLabel.INSTANCE);
}
