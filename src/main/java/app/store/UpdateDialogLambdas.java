/*
 * Creates the ComposableLambda wrappers for the download and open-in-new icons once, at class
 * load. Each key equals the one the wrapped block passes to traceEventStart.
 */
package app.store;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

public abstract class UpdateDialogLambdas {
    public static final ComposableLambda downloadLambda = ComposableLambdaKt.composableLambdaInstance(1486043260, false, DownloadIconLambda.INSTANCE);
    public static final ComposableLambda openInNewLambda = ComposableLambdaKt.composableLambdaInstance(1825910579, false, OpenInNewIconLambda.INSTANCE);
}
