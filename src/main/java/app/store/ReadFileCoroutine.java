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

public final class ReadFileCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final PickedImage file;
    public Object scope;

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        ReadFileCoroutine readFileCoroutine = new ReadFileCoroutine(this.file, continuation);
        // The scope passed to create is stored so the body can read it.
        readFileCoroutine.scope = obj;
        return readFileCoroutine;
    }

    public ReadFileCoroutine(PickedImage pickedImage, Continuation continuation) {
        super(2, continuation);
        this.file = pickedImage;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((ReadFileCoroutine) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        AppSupport.throwIfFailure(obj);
        CoroutineScope coroutineScope = (CoroutineScope) this.scope;
        PickedImage pickedImage = this.file;
        Object obj2;
        try {
            // Calling getFileUrl, stripping the prefix and building the File all happen inside the
            // try, so a failure in any of these steps also ends in the null result.
            obj2 = AppSupport.decodeSampledFile(new File(StringUtils.stripPrefix("file://", pickedImage.getFileUrl())), 1024);
        } catch (Throwable th) {
            obj2 = AppSupport.failure(th);
        }
        // Callers must handle null, which stands for any failed read or decode; a successful value
        // is returned unchanged.
        return obj2 instanceof Result.Failure ? null : obj2;
    }
}
