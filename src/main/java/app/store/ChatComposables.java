/*
 * Creates single shared composable lambdas at class initialisation, each wrapping one label, icon
 * or button lambda instance. Callers can then pass the same object on every composition instead of
 * allocating a new lambda. No field depends on another.
 */
package app.store;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

/**
 * Only static fields are declared, and the class is abstract, so it is never instantiated
 * directly.
 */
public abstract class ChatComposables {
    /**
     * The first argument is the key Compose uses to identify this lambda's group. Each field has
     * its own key, and keys must stay distinct. Passing false marks the lambda as untracked.
     */
    public static final ComposableLambda lambda0 = ComposableLambdaKt.composableLambdaInstance(-868854729, false, TextButtonLabel.instance);
    public static final ComposableLambda lambda1 = ComposableLambdaKt.composableLambdaInstance(-398496440, false, AgentClearButtonLambda.instance);
    public static final ComposableLambda lambda2 = ComposableLambdaKt.composableLambdaInstance(2078549041, false, EditIconLabel.instance);
    public static final ComposableLambda lambda3 = ComposableLambdaKt.composableLambdaInstance(-1034185520, false, ChatLabelLambda.INSTANCE);
    public static final ComposableLambda lambda4 = ComposableLambdaKt.composableLambdaInstance(-1704310952, false, ChatIconLambda.INSTANCE);
    /**
     * TITLE and SUBTITLE, used here and in lambda8, are two distinct ChatTextLabels instances, so
     * these two lambdas render different content.
     */
    public static final ComposableLambda lambda5 = ComposableLambdaKt.composableLambdaInstance(-305357350, false, ChatTextLabels.TITLE);
    public static final ComposableLambda lambda6 = ComposableLambdaKt.composableLambdaInstance(1965982367, false, BoldTextLambda.INSTANCE);
    public static final ComposableLambda lambda7 = ComposableLambdaKt.composableLambdaInstance(131531895, false, AgentSectionLabel.INSTANCE);
    public static final ComposableLambda lambda8 = ComposableLambdaKt.composableLambdaInstance(1530485497, false, ChatTextLabels.SUBTITLE);
    public static final ComposableLambda lambda9 = ComposableLambdaKt.composableLambdaInstance(-493142082, false, AgentSectionLabelLambda.INSTANCE);
    public static final ComposableLambda lambda10 = ComposableLambdaKt.composableLambdaInstance(-1941148929, false, ChatButtonLambda.INSTANCE);
}
