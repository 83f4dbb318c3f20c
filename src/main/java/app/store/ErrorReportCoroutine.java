/*
 * Coroutine body that reports a failed chat import. It clears the importing flag, refreshes
 * ChatStore, and shows a snackbar with the localized failure text followed by the exception
 * message. create passes the captured context, exception, scope, list state and both MutableStates
 * unchanged into each new instance. invoke makes one and runs invokeSuspend once, which finishes
 * without suspending. The importing flag is set false before the refresh and the snackbar.
 */
package app.store;

import android.content.Context;

import androidx.compose.foundation.lazy.LazyListState;
import androidx.compose.runtime.MutableState;

import app.host.AppSupport;
import com.belvidex.phone.R;

public final class ErrorReportCoroutine extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final Context $context;
    public final Exception $e;
    public final MutableState $isImporting;
    public final kotlinx.coroutines.CoroutineScope $coroutineScope;
    public final LazyListState $listState;
    public final MutableState $pendingImportError;

    /**
     * Each captured value is stored as given, and create copies all six into the next instance.
     */
    public ErrorReportCoroutine(Context context, Exception exc, MutableState mutableState, kotlinx.coroutines.CoroutineScope coroutineScope, LazyListState lazyListState, MutableState mutableState2, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.$context = context;
        this.$e = exc;
        this.$isImporting = mutableState;
        this.$coroutineScope = coroutineScope;
        this.$listState = lazyListState;
        this.$pendingImportError = mutableState2;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object value, kotlin.coroutines.Continuation continuation) {
        LazyListState lazyListState = this.$listState;
        MutableState pendingImportError = this.$pendingImportError;
        return new ErrorReportCoroutine(this.$context, this.$e, this.$isImporting, this.$coroutineScope, lazyListState, pendingImportError, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        ErrorReportCoroutine coroutine = (ErrorReportCoroutine) create((kotlinx.coroutines.CoroutineScope) scope, (kotlin.coroutines.Continuation) continuation);
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        coroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        AppSupport.throwIfFailure(result);
        this.$isImporting.setValue(Boolean.FALSE);
        // Runs before the message is built, so the chat list is refreshed even if building or
        // showing the message throws.
        ChatStore.refresh(true);
        // Example: a failure text "Import failed" and an exception message "bad json" give "Import
        // failed: bad json". A null exception message appends the word null.
        String message = this.$context.getString(R.string.chat_import_failed) + ": " + this.$e.getMessage();
        kotlinx.coroutines.CoroutineScope coroutineScope = this.$coroutineScope;
        LazyListState lazyListState = this.$listState;
        // Takes the same arguments as ShowErrorLambda, so both import error paths show their
        // message the same way.
        ChatScreenKt.showSnackbarMessage(coroutineScope, lazyListState, this.$pendingImportError, false, message, false, null, true, 96);
        return kotlin.Unit.INSTANCE;
    }
}
