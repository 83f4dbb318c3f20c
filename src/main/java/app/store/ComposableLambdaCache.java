/*
 * Holds composable lambda instances that are created once, when the class loads, and shared by
 * every caller. Each field wraps a singleton or static body with a fixed group key and tracking
 * turned off. Callers reuse the same object instead of building a new lambda on each composition.
 */
package app.store;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

public abstract class ComposableLambdaCache {
    /**
     * The integer is the group key handed to the runtime. All eight fields use distinct keys, so
     * their groups never collide in the slot table.
     */
    public static final ComposableLambda lambdaA = ComposableLambdaKt.composableLambdaInstance(600410167, false, ManageLabelSingleton.instance);
    public static final ComposableLambda lambdaB = ComposableLambdaKt.composableLambdaInstance(-588887522, false, ManageRowLambdas.first);
    public static final ComposableLambda lambdaC = ComposableLambdaKt.composableLambdaInstance(-1302533315, false, ManageRowLambdas.second);
    public static final ComposableLambda lambdaD = ComposableLambdaKt.composableLambdaInstance(-589666475, false, ManageRowLambdas.third);
    public static final ComposableLambda lambdaE = ComposableLambdaKt.composableLambdaInstance(791493812, false, ManageRowLambdas.fourth);
    public static final ComposableLambda lambdaF = ComposableLambdaKt.composableLambdaInstance(-219172235, false, ManageRowLambdas.fifth);
    public static final ComposableLambda lambdaG = ComposableLambdaKt.composableLambdaInstance(1327118967, false, ManageListLambdas.placeholder);
    public static final ComposableLambda lambdaH = ComposableLambdaKt.composableLambdaInstance(-1167301361, false, ButtonLabelComposable2.instance);
}
