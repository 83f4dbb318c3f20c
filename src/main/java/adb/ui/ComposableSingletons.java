/*
 * Holds composable lambdas that capture nothing, created once when the class loads and shared by
 * every caller. Each wraps a stateless lambda singleton under a fixed integer key, with the
 * tracked flag false.
 */
package adb.ui;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

public abstract class ComposableSingletons {
    /**
     * The key passed to composableLambdaInstance identifies this lambda's group to the Compose
     * runtime, so changing a key changes that group's identity.
     */
    public static final ComposableLambda spacerItemLambda = ComposableLambdaKt.composableLambdaInstance(1187339626, false, SpacerItemLambda.INSTANCE);

    public static final ComposableLambda connectingTextLambda = ComposableLambdaKt.composableLambdaInstance(796188102, false, ConnectingTextLambda.INSTANCE);
    public static final ComposableLambda loadingAppsTextLambda = ComposableLambdaKt.composableLambdaInstance(-1914100035, false, LoadingAppsTextLambda.INSTANCE);
    public static final ComposableLambda notConnectedTextLambda = ComposableLambdaKt.composableLambdaInstance(1991369391, false, NotConnectedTextLambda.INSTANCE);
    public static final ComposableLambda dividerItemLambda = ComposableLambdaKt.composableLambdaInstance(-1763961882, false, DividerItemLambda.INSTANCE);
    public static final ComposableLambda hintTextItemLambda = ComposableLambdaKt.composableLambdaInstance(179802190, false, HintTextItem.INSTANCE);

    public static final ComposableLambda spacerLambda = ComposableLambdaKt.composableLambdaInstance(-304673944, false, SpacerItem.INSTANCE);
}
