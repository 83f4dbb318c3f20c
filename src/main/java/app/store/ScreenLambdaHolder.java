/*
 * Keeps five ComposableLambda wrappers, made once at class load with tracked set to false, around
 * shared label and title bodies.
 */
package app.store;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

public abstract class ScreenLambdaHolder {
    public static final ComposableLambda lambdaA = ComposableLambdaKt.composableLambdaInstance(-716644841, false, ManagePageButtonLabel.instance);
    public static final ComposableLambda lambdaB = ComposableLambdaKt.composableLambdaInstance(-1583143000, false, ManageButtonLabel.INSTANCE);
    public static final ComposableLambda lambdaC = ComposableLambdaKt.composableLambdaInstance(-276558311, false, ManageLabelText.instance);
    public static final ComposableLambda lambdaD = ComposableLambdaKt.composableLambdaInstance(-1092605541, false, ManageLambdas.lambdaD);
    /**
     * Uses the same key, -1548633376, that AiuiManageTitleLambda passes to traceEventStart.
     */
    public static final ComposableLambda lambdaE = ComposableLambdaKt.composableLambdaInstance(-1548633376, false, AiuiManageTitleLambda.instance);
}
