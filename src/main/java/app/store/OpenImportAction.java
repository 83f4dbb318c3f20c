/*
 * Click callback that holds a chat message together with its context, list state, two
 * MutableStates, app and coroutine scope, and hands them all to ChatScreenKt.resendMessage when
 * invoked.
 */
package app.store;

import android.content.Context;

import androidx.compose.foundation.lazy.LazyListState;
import androidx.compose.runtime.MutableState;

import com.belvidex.phone.app.LabApplication;

import kotlinx.coroutines.CoroutineScope;
import kotlin.jvm.functions.Function0;
import kotlin.Unit;

public final class OpenImportAction implements Function0 {
    public final ChatMessage session;
    public final MutableState themeState;
    public final LabApplication app;
    public final Context context;
    public final CoroutineScope scope;
    public final LazyListState listState;
    public final MutableState selectedState;

    public OpenImportAction(ChatMessage session, Context context, LazyListState listState, MutableState themeState, MutableState selectedState, LabApplication app, CoroutineScope scope) {
        this.session = session;
        this.themeState = themeState;
        this.app = app;
        this.context = context;
        this.scope = scope;
        this.listState = listState;
        this.selectedState = selectedState;
    }

    @Override // functions.ClickAction
    public final Object invoke() {
        // Always returns Unit, whatever resendMessage does. An exception from it reaches whoever
        // invoked the click.
        ChatScreenKt.resendMessage(this.session, this.context, this.listState, this.themeState, this.selectedState, this.app, this.scope);
        return Unit.INSTANCE;
    }
}
