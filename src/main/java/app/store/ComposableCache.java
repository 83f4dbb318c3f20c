/*
 * Holds seventeen composable lambda singletons, each built once in the static initializer around a
 * Function2 body taken from one of six holder types. Every reader of a field gets the same shared
 * instance. Each instance is created with its own fixed integer key and with the tracking flag set
 * to false.
 */
package app.store;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

/**
 * Has only static members and is abstract, so it is not instantiated directly and serves only as a
 * holder.
 */
public abstract class ComposableCache {
    public static final ComposableLambda chatLambda01;
    public static final ComposableLambda chatLambda02;
    public static final ComposableLambda chatLambda03;
    public static final ComposableLambda chatLambda04;
    public static final ComposableLambda chatLambda05;
    public static final ComposableLambda chatLambda06;
    public static final ComposableLambda chatLambda07;
    public static final ComposableLambda chatLambda08;
    public static final ComposableLambda chatLambda09;
    public static final ComposableLambda chatLambda10;
    public static final ComposableLambda chatLambda11;
    public static final ComposableLambda chatLambda12;
    public static final ComposableLambda chatLambda13;
    public static final ComposableLambda chatLambda14;
    public static final ComposableLambda chatLambda15;
    public static final ComposableLambda chatLambda16;
    public static final ComposableLambda chatLambda17;

    static {
        chatLambda01 = ComposableLambdaKt.composableLambdaInstance(343219895, false, TextButtonLabel2.INSTANCE);
        chatLambda02 = ComposableLambdaKt.composableLambdaInstance(-1923663103, false, PlusLabelContent.INSTANCE);
        chatLambda03 = ComposableLambdaKt.composableLambdaInstance(-176889146, false, ChatBottomPanelsLambdas.lambda1);
        chatLambda04 = ComposableLambdaKt.composableLambdaInstance(2042026275, false, ChatBottomPanelsLambdas.lambda2);
        chatLambda05 = ComposableLambdaKt.composableLambdaInstance(-1255380148, false, ChatBottomPanelsLambdas.lambda3);
        chatLambda06 = ComposableLambdaKt.composableLambdaInstance(-248698901, false, ChatBottomPanelsLambdas.lambda4);
        chatLambda07 = ComposableLambdaKt.composableLambdaInstance(-1600463647, false, ComposableLambdaGroup.lambda1);
        chatLambda08 = ComposableLambdaKt.composableLambdaInstance(-1372679528, false, ComposableLambdaGroup.lambda2);
        chatLambda09 = ComposableLambdaKt.composableLambdaInstance(-201470857, false, ComposableLambdaGroup.lambda3);
        chatLambda10 = ComposableLambdaKt.composableLambdaInstance(773886937, false, ChatModuleLambdas.lambda1);
        chatLambda11 = ComposableLambdaKt.composableLambdaInstance(1945095608, false, ChatModuleLambdas.lambda2);
        chatLambda12 = ComposableLambdaKt.composableLambdaInstance(1527207718, false, ChatModuleLambdas.lambda3);
        chatLambda13 = ComposableLambdaKt.composableLambdaInstance(-1374513894, false, ChatModuleLambdas.lambda4);
        chatLambda14 = ComposableLambdaKt.composableLambdaInstance(-621193113, false, ChatModuleLambdas.lambda5);
        // The lambda5 and lambda6 entries of ChatBottomPanelsLambdas come after the
        // ChatModuleLambdas entries, so field numbers do not follow holder order.
        chatLambda15 = ComposableLambdaKt.composableLambdaInstance(1034123935, false, ChatBottomPanelsLambdas.lambda5);
        chatLambda16 = ComposableLambdaKt.composableLambdaInstance(1235133643, false, ChatBottomPanelsLambdas.lambda6);
        chatLambda17 = ComposableLambdaKt.composableLambdaInstance(138396098, false, McpTextButtonLabel.INSTANCE);
    }
}
