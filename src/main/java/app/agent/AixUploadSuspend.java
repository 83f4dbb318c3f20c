/*
 * Coroutine body that pushes an AIX file to the glasses. It makes sure the glasses web server is
 * up before the upload and again before a single retry. It returns null when an attempt reports no
 * error, otherwise the error text from the second attempt.
 */
package app.agent;

import android.content.Context;
import android.util.Log;

import com.belvidex.phone.app.LabApplication;

import app.host.AppSupport;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

import java.io.File;

public final class AixUploadSuspend extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Context $ctx;
    public final LabApplication $app;
    public final File $aixFile;

    /**
     * Captures the application and file so create can copy them into a fresh instance for each
     * run.
     */
    public AixUploadSuspend(Context context, LabApplication app2, File file, Continuation $completion) {
        super(2, $completion);
        this.$ctx = context;
        this.$app = app2;
        this.$aixFile = file;
    }

    @Override
    public final Continuation create(Object value, Continuation $completion) {
        return new AixUploadSuspend(this.$ctx, this.$app, this.$aixFile, $completion);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Builds a fresh instance bound to the given continuation and runs its body at once with a
        // Unit input, so each invocation starts from its own captured values.
        return ((AixUploadSuspend) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        AppSupport.throwIfFailure(obj);
        LabApplication app2 = this.$app;
        AgentToolkit.ensureGlassesWebServer(app2);
        File file = this.$aixFile;
        String error = AgentToolkit.uploadViaBestRoute(app2, file);
        // A non-null string means the first upload failed. The web server is ensured again and the
        // upload is tried exactly once more, and that second result is returned as is.
        if (error != null) {
            Log.w("AiuiProject", "uploadAixToGlasses first attempt failed: " + error + "; retry after ensuring webserver");
            AgentToolkit.ensureGlassesWebServer(app2);
            error = AgentToolkit.uploadViaBestRoute(app2, file);
        }
        return error;
    }
}
