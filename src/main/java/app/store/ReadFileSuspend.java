/*
 * Coroutine body that reads a file as UTF-8 text and returns it, or returns null when the file
 * does not exist. A caught error is passed through AppSupport.failure, and any Result.Failure
 * value is replaced by null before returning.
 */
package app.store;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlinx.coroutines.CoroutineScope;
import app.filetree.FileIO;
import kotlin.jvm.functions.Function2;
import app.host.AppSupport;
import kotlin.Result;
import kotlin.Unit;
import kotlin.text.Charsets;

import java.io.File;

public final class ReadFileSuspend extends SuspendLambda implements Function2<Object, Object, Object> {
    public Object scope;
    public final String path;

    public ReadFileSuspend(String path, Continuation continuation) {
        super(2, continuation);
        this.path = path;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        ReadFileSuspend copy = new ReadFileSuspend(this.path, completion);
        // The scope value given to create is stored on the new copy.
        copy.scope = value;
        return copy;
    }

    @Override
    public final Object invoke(Object o, Object o1) {
        return ((ReadFileSuspend) create((CoroutineScope) o, (Continuation) o1)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        AppSupport.throwIfFailure($result);
        Object scope = this.scope;
        try {
            File file = new File(this.path);
            // A missing file gives null without any read. An existing empty file instead gives an
            // empty string.
            if (!file.exists()) {
                $result = (Object) null;
            } else {
                $result = FileIO.readText(file, Charsets.UTF_8);
            }
        } catch (Throwable e11) {
            $result = AppSupport.failure(e11);
        }
        // Mapping a failure to null means an error and a missing file return the same value.
        if ($result instanceof Result.Failure) {
            $result = (Object) null;
        }
        return $result;
    }
}
