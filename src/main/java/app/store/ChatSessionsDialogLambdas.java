/*
 * Holds eleven shared ComposableLambda wrappers. They are created once when the class loads, so
 * the same lambda instances can be reused across compositions. Each wraps an existing function
 * body with a fixed integer key and is created untracked.
 */
package app.store;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

/**
 * Being abstract with only static fields, the class is never instantiated directly.
 */
public abstract class ChatSessionsDialogLambdas {
    /**
     * lambda1, lambda9 and lambda10 wrap standalone singleton objects. lambda2 to lambda8 and
     * lambda11 wrap the same-numbered fields of ChatComposableLambdas.
     */
    public static final ComposableLambda lambda1 = ComposableLambdaKt.composableLambdaInstance(-152531674, false, BoldTextButtonContent.INSTANCE);
    public static final ComposableLambda lambda2 = ComposableLambdaKt.composableLambdaInstance(-301748705, false, ChatComposableLambdas.lambda2);
    public static final ComposableLambda lambda3 = ComposableLambdaKt.composableLambdaInstance(-1958856962, false, ChatComposableLambdas.lambda3);
    public static final ComposableLambda lambda4 = ComposableLambdaKt.composableLambdaInstance(431296108, false, ChatComposableLambdas.lambda4);
    public static final ComposableLambda lambda5 = ComposableLambdaKt.composableLambdaInstance(1260632342, false, ChatComposableLambdas.lambda5);
    public static final ComposableLambda lambda6 = ComposableLambdaKt.composableLambdaInstance(-2082503115, false, ChatComposableLambdas.lambda6);
    public static final ComposableLambda lambda7 = ComposableLambdaKt.composableLambdaInstance(-1543766249, false, ChatComposableLambdas.lambda7);
    public static final ComposableLambda lambda8 = ComposableLambdaKt.composableLambdaInstance(-591934410, false, ChatComposableLambdas.lambda8);
    public static final ComposableLambda lambda9 = ComposableLambdaKt.composableLambdaInstance(242935120, false, BoldLabelLambda.instance);
    public static final ComposableLambda lambda10 = ComposableLambdaKt.composableLambdaInstance(1750422509, false, ChatComposableLambdasExtra.INSTANCE);
    public static final ComposableLambda lambda11 = ComposableLambdaKt.composableLambdaInstance(120171973, false, ChatComposableLambdas.lambda11);
}
