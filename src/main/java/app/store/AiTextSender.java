/*
 * Sends one AI text message through a CxrLink each time this coroutine body runs, and reports a
 * crash back into the chat UI. The body reads an optional setting text, then passes the
 * repository, message data and two freshly built callbacks to CxrLink.sendAiTextMessage.
 * ReceiveCallback gets the same chat state that this object holds (context, message list, scope,
 * list state, content state). WebSearchResultCallback gets the request id. If the send throws,
 * SendErrorCoroutine is launched on the same scope with that same state.
 */
package app.store;

import android.content.Context;
import android.util.Log;

import androidx.compose.foundation.lazy.LazyListState;
import androidx.compose.runtime.MutableState;

import app.glasses2.CxrLink;
import app.glasses2.CxrLinkLambda;
import app.host.AppSupport;
import app.util.StringUtils;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class AiTextSender extends SuspendLambda implements Function2<Object, Object, Object> {
    public final CxrLink repository;
    public final String resetKey;
    public final String resource;
    public final String selectedServerId;
    public final int requestId;
    public final LazyListState pagerState;
    public final Context context;
    public final MutableState messageList;
    public final CoroutineScope scope;
    public final MutableState contentState;

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        MutableState mutableState = this.contentState;
        // Arguments follow the constructor's order, where resource comes before resetKey; swapping
        // the two strings here would send the reset key as the message resource. The obj argument,
        // the scope, is not stored.
        return new AiTextSender(this.repository, this.resource, this.resetKey, this.selectedServerId, this.scope, this.context, this.messageList, this.pagerState, mutableState, this.requestId, continuation);
    }

    public AiTextSender(CxrLink cxrLink, String str, String str2, String str3, CoroutineScope coroutineScope, Context context, MutableState mutableState, LazyListState lazyListState, MutableState mutableState2, int i, Continuation continuation) {
        super(2, continuation);
        this.resource = str;
        this.context = context;
        this.repository = cxrLink;
        this.selectedServerId = str3;
        this.resetKey = str2;
        this.messageList = mutableState;
        this.contentState = mutableState2;
        this.scope = coroutineScope;
        this.pagerState = lazyListState;
        this.requestId = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Each call builds a fresh copy through create and runs its body at once, with Unit as the
        // resume value, so one AiTextSender can be started many times.
        return ((AiTextSender) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // Runs before any work, so a failed resume value is handled here and never reaches the
        // send.
        AppSupport.throwIfFailure(obj);
        try {
            AppSettings appSettings = AppSettings.INSTANCE;
            // Settings are loaded again on every run, so a changed option applies to the next
            // message without rebuilding this object.
            String str = AppSettings.optionText(AppSettings.load());
            // a blank setting is sent as null
            Object obj2 = Boolean.valueOf(StringUtils.isBlank(str)).booleanValue() ^ true ? str : null;
            // Every argument is positional, so the order of the booleans and nulls matters. The
            // final integer is passed through unchanged. The two callbacks are new objects for
            // each send, bound to the state captured at construction.
            CxrLink.sendAiTextMessage(this.repository, this.resource, new ReceiveCallback(this.context, this.messageList, this.scope, this.pagerState, this.contentState), new WebSearchResultCallback(this.context, this.requestId), this.resetKey, false, null, false, new CxrLinkLambda(22), false, this.selectedServerId, (String) obj2, null, false, 105424);
        } catch (final Exception ex) {
            Log.e("ChatScreen", "sendAiTextMessage crashed", (Throwable) ex);
            // The error is handled in a separate coroutine on the same scope, with the same
            // message list and list state, so it can be shown in the chat. Only Exception is
            // caught; other Throwables leave this body uncaught.
            kotlinx.coroutines.BuildersKt.launch(this.scope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new SendErrorCoroutine(this.context, ex, this.messageList, this.scope, this.pagerState, this.contentState, null));
        }
        // Unit is returned whether the send succeeded or crashed, so the caller cannot tell the
        // two cases apart from this result.
        return Unit.INSTANCE;
    }
}
