/*
 * Coroutine body for exporting the app log to a chosen file. It is a two-argument suspend block,
 * but create ignores its first argument, so only the continuation shapes the new instance.
 */
package app.glasses;

import app.files.LogExport;
import app.host.AppSupport;
import com.belvidex.phone.app.MainActivity;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

import java.io.File;

/**
 * Saves the log into file through LogExport.saveLog. The holder activity's log method is
 * passed as the line sink.
 */
public final class ExportLogCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final ActivityHolder owner;
    public final File file;

    public ExportLogCoroutine(ActivityHolder holder, File targetFile, Continuation cont) {
        super(2, cont);
        this.owner = holder;
        this.file = targetFile;
    }

    @Override
    public final Continuation create(Object obj, Continuation cont) {
        return new ExportLogCoroutine(this.owner, this.file, cont);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Unlike the bodies that report Unit, invoke returns whatever invokeSuspend returns, which
        // is the value of LogExport.saveLog.
        return ((ExportLogCoroutine) create((CoroutineScope) obj, (Continuation) obj2))
                .invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        AppSupport.throwIfFailure(obj);
        ActivityHolder holder = this.owner;
        // getActivity is read twice: once as the first saveLog argument and once as the receiver
        // bound into the ReceiverDelegate.
        MainActivity activity = holder.getActivity();
        // Bound reference to MainActivity.log used as the progress logger
        ReceiverDelegate logger = new ReceiverDelegate(0, holder.getActivity());
        return LogExport.saveLog(activity, this.file, logger);
    }
}
