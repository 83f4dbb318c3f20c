/*
 * Holds ten ComposableLambda wrappers, built once when the class loads, each around a fixed
 * Function2 body and each under its own integer key. Callers share these objects instead of making
 * new ones for each composition.
 */
package app.store;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

public abstract class LambdaSingletons {
    /**
     * Every wrapper passes false as the tracked argument, and all ten keys are distinct, which
     * gives each wrapper its own identity in composition.
     */
    public static final ComposableLambda lambdaA = ComposableLambdaKt.composableLambdaInstance(-664189156, false, DeleteIconLambda.INSTANCE);
    public static final ComposableLambda lambdaB = ComposableLambdaKt.composableLambdaInstance(-360487145, false, StoreLambdas.lambdaB);
    public static final ComposableLambda lambdaC = ComposableLambdaKt.composableLambdaInstance(-1509960019, false, StoreLambdas.lambdaC);
    public static final ComposableLambda lambdaD = ComposableLambdaKt.composableLambdaInstance(1999009387, false, StoreLambdas.lambdaD);
    /**
     * lambdaE and lambdaI take their bodies from SharedLambdas; the rest come from StoreLambdas or
     * from single shared instances.
     */
    public static final ComposableLambda lambdaE = ComposableLambdaKt.composableLambdaInstance(1227491654, false, SharedLambdas.lambdaE);
    public static final ComposableLambda lambdaF = ComposableLambdaKt.composableLambdaInstance(-550012637, false, StoreLambdas.lambdaF);
    public static final ComposableLambda lambdaG = ComposableLambdaKt.composableLambdaInstance(552708607, false, KbManageButtonLabel2.instance);
    public static final ComposableLambda lambdaH = ComposableLambdaKt.composableLambdaInstance(-423264006, false, StoreLambdas.lambdaH);
    public static final ComposableLambda lambdaI = ComposableLambdaKt.composableLambdaInstance(153210884, false, SharedLambdas.lambdaI);
    public static final ComposableLambda lambdaJ = ComposableLambdaKt.composableLambdaInstance(979215883, false, LastSingletonLambda.instance);
}
