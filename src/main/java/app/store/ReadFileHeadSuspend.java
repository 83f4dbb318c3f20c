package app.store;

import java.io.File;

import app.host.AppSupport;
import app.util.StringUtils;
import kotlin.Result;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class ReadFileHeadSuspend extends SuspendLambda implements Function2<Object, Object, Object> {

    public Object scope;
    public final PickedImage source;

    public ReadFileHeadSuspend(PickedImage pickedImage, Continuation continuation) {
        super(2, continuation);
        source = pickedImage;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        ReadFileHeadSuspend readFileHeadSuspend = new ReadFileHeadSuspend(source, continuation);
        readFileHeadSuspend.scope = obj;
        return readFileHeadSuspend;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((ReadFileHeadSuspend) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        AppSupport.throwOnFailure(obj);
        CoroutineScope coroutineScope = (CoroutineScope) this.scope;
        PickedImage pickedImage = this.source;
        Object head;
        try {
            // The string left after stripPrefix is used directly as a local file path.
            head = AppSupport.readHead(new File(StringUtils.stripPrefix("file://", pickedImage.uri)), 1024);
        } catch (Throwable th) {
            head = AppSupport.createFailure(th);
        }
        // A Result.Failure from the catch becomes null, so callers see null for any failed read.
        return head instanceof Result.Failure ? null : head;
    }
}
