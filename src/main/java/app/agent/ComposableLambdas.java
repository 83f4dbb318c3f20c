/*
 * Two Compose lambda instances, created once at class load, each wrapping a lambda from
 * AskUserButtonLambda.INSTANCE; the integer is the group key Compose uses to identify each one.
 */
package app.agent;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

public abstract class ComposableLambdas {

   public static final ComposableLambda secondLambda = ComposableLambdaKt.composableLambdaInstance(-2029140273, false, AskUserButtonLambda.INSTANCE.getSkipComposableLambda());

   public static final ComposableLambda thirdLambda = ComposableLambdaKt.composableLambdaInstance(1712148924, false, AskUserButtonLambda.INSTANCE.getSendComposableLambda());
}
