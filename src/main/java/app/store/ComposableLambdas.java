/*
 * Creates four ComposableLambda wrappers once, at class load, each with a fixed key around a
 * shared content block. Callers reuse these same objects instead of building new lambdas on every
 * composition.
 */
package app.store;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

public abstract class ComposableLambdas {
    /**
     * Each wrapper gets a distinct key, which keeps the four apart in the composition.
     */
    public static final ComposableLambda agentSectionLambda = ComposableLambdaKt.composableLambdaInstance(-950443643, false, ConfirmClearChatButtonText.INSTANCE);
    public static final ComposableLambda primaryLambda = ComposableLambdaKt.composableLambdaInstance(-275283517, false, PrimaryContentLambdas.primaryContent);
    public static final ComposableLambda secondaryLambda = ComposableLambdaKt.composableLambdaInstance(1813050846, false, ConfirmClearChatTitle.INSTANCE);
    public static final ComposableLambda tertiaryLambda = ComposableLambdaKt.composableLambdaInstance(3147261, false, TertiaryContentLambdas.tertiaryContent);
}
