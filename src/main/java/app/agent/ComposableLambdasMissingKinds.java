package app.agent;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

/*
 * Left out of the build (left-out.txt): the lambda of ComposableLambdas that names a class no
 * first-commit file has, and that nothing reads (no file reads any ComposableLambdas field):
 * firstLambda (app.agent.ItemContent.lambda; app.settings.ItemContent is the settings page's icon
 * and bullet row, with no such field). Kept as it was.
 */
public abstract class ComposableLambdasMissingKinds {

   public static final ComposableLambda firstLambda = ComposableLambdaKt.composableLambdaInstance(1201214895, false, ItemContent.lambda);
}
