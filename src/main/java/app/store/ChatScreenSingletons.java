/*
 * Holds twelve composable lambdas created once when the class loads. Each wraps a fixed Function2
 * block from ChatScreenLambdas, ChatScreenMergedLambdas or a single shared instance class, so
 * callers reuse the same ComposableLambda object on every composition instead of allocating a new
 * one. All fields are public, and getters exist for six of them: 3, 5, 8, 9, 11 and 12.
 */
package app.store;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

public abstract class ChatScreenSingletons {
    /**
     * Each composableLambdaInstance call pairs a distinct integer key with its block and passes
     * false for tracked. The key identifies the lambda's group in composition, and the fields are
     * final, so each one holds the same block for the life of the process.
     */
    public static final ComposableLambda lambda1 = ComposableLambdaKt.composableLambdaInstance(847237221, false, ChatScreenLambdas.lambda1);

    public static final ComposableLambda lambda2 = ComposableLambdaKt.composableLambdaInstance(1413770855, false, ChatScreenLambdas.lambda2);

    public static final ComposableLambda lambda3 = ComposableLambdaKt.composableLambdaInstance(-1719474708, false, ChatScreenMergedLambdas.lambda3);

    public static final ComposableLambda lambda4 = ComposableLambdaKt.composableLambdaInstance(-967418718, false, ChatScreenLambdas.lambda4);

    public static final ComposableLambda lambda5 = ComposableLambdaKt.composableLambdaInstance(-139953441, false, ChatScreenLambdas.lambda5);

    public static final ComposableLambda lambda6 = ComposableLambdaKt.composableLambdaInstance(-2086294847, false, ChatScreenLambda6.instance);

    public static final ComposableLambda lambda7 = ComposableLambdaKt.composableLambdaInstance(-1328294356, false, ChatScreenLambda7.instance);

    public static final ComposableLambda lambda8 = ComposableLambdaKt.composableLambdaInstance(-1279135131, false, ChatScreenLambda8.instance);

    public static final ComposableLambda lambda9 = ComposableLambdaKt.composableLambdaInstance(-327303292, false, MenuBookIconComposable.instance);

    public static final ComposableLambda lambda10 = ComposableLambdaKt.composableLambdaInstance(-1018940994, false, ChatScreenLambdas.lambda10);

    public static final ComposableLambda lambda11 = ComposableLambdaKt.composableLambdaInstance(-535168957, false, ChatScreenMergedLambdas.lambda11);

    public static final ComposableLambda lambda12 = ComposableLambdaKt.composableLambdaInstance(-1819080124, false, ChatScreenMergedLambdas.lambda12);

    public static ComposableLambda getLambda11() {
        return lambda11;
    }

    public static ComposableLambda getLambda12() {
        return lambda12;
    }

    public static ComposableLambda getLambda3() {
        return lambda3;
    }

    public static ComposableLambda getLambda5() {
        return lambda5;
    }

    public static ComposableLambda getLambda8() {
        return lambda8;
    }

    public static ComposableLambda getLambda9() {
        return lambda9;
    }
}
