/*
 * Two-argument callback run at the end of a chat import. It always clears the importing flag. Only
 * when the import failed with non-blank error text does it show a snackbar with the localized
 * failure text followed by that error.
 */
package app.store;

import android.content.Context;

import androidx.compose.foundation.lazy.LazyListState;
import androidx.compose.runtime.MutableState;

import com.belvidex.phone.R;

public final class ShowErrorLambda implements kotlin.jvm.functions.Function2 {

    public final Context context;

    public final MutableState isImporting;

    public final kotlinx.coroutines.CoroutineScope scope;

    public final LazyListState listState;

    public final MutableState pendingImportError;

    public ShowErrorLambda(Context context, MutableState isImporting, kotlinx.coroutines.CoroutineScope scope, LazyListState listState, MutableState pendingImportError) {
        this.context = context;
        this.isImporting = isImporting;
        this.scope = scope;
        this.listState = listState;
        this.pendingImportError = pendingImportError;
    }

    @Override
    public final Object invoke(Object succeededArg, Object errorArg) {
        // Unboxing throws if the first argument is null or not a Boolean.
        boolean succeeded = (Boolean) succeededArg;
        String error = (String) errorArg;
        this.isImporting.setValue(Boolean.FALSE);
        // Example: (false, "disk full") shows "failure text: disk full". (false, null), (false, "
        // ") and (true, anything) show nothing.
        if (!succeeded && error != null && !kotlin.text.StringsKt.isBlank(error)) {
            String message = this.context.getString(R.string.chat_import_failed) + ": " + error;
            ChatScreenKt.showSnackbarMessage(this.scope, this.listState, this.pendingImportError, false, message, false, null, true, 96);
        }
        return kotlin.Unit.INSTANCE;
    }
}
