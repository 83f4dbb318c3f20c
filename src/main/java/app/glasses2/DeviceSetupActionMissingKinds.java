package app.glasses2;

// Left out of the build (left-out.txt): DeviceSetupAction's variant 1, which names
// ChatScreenKt.retryMessage(ChatMessage, Context, LazyListState, MutableState, MutableState,
// LabApplication, CoroutineScope), a member no first-commit file has (the chat page's retry in
// ChatScreenKt.kt does this job in its own lambda), and variant 2, which names
// app.provider.ProviderEditor, a class no first-commit file has; nothing constructs either variant.
// Kept as they were.

import app.model.ProviderInfo2;

import app.provider.ProviderEditor;

import app.store.ChatMessage;
import app.store.ChatScreenKt;

import androidx.compose.foundation.lazy.LazyListState;
import androidx.compose.runtime.MutableState;

import android.content.Context;

import com.belvidex.phone.app.LabApplication;

import kotlinx.coroutines.CoroutineScope;

import kotlin.jvm.functions.Function0;

import kotlin.Unit;

public final class DeviceSetupActionMissingKinds implements Function0 {
    public final int variant;
    public final Object subject;
    public final MutableState primaryState;
    public final Object owner;
    public final Object extra;
    public final Object payload;
    public final Object holder;
    public final MutableState secondaryState;
    public final MutableState tertiaryState;

    /**
     * Variant 1 field roles: owner is the application, extra the context, payload the scope and
     * holder the list state.
     */
    public DeviceSetupActionMissingKinds(ChatMessage chatMessage, MutableState mutableState, LabApplication labApplication, Context context, CoroutineScope coroutineScope, LazyListState lazyListState, MutableState mutableState2, MutableState mutableState3) {
        this.variant = 1;
        this.subject = chatMessage;
        this.primaryState = mutableState;
        this.owner = labApplication;
        this.extra = context;
        this.payload = coroutineScope;
        this.holder = lazyListState;
        this.secondaryState = mutableState2;
        this.tertiaryState = mutableState3;
    }

    /**
     * Variant 2 field roles: owner holds the context and holder the scope, while extra and payload
     * carry two further states.
     */
    public DeviceSetupActionMissingKinds(Context context, MutableState mutableState, MutableState mutableState2, MutableState mutableState3, MutableState mutableState4, MutableState mutableState5, ProviderInfo2 providerInfo2, CoroutineScope coroutineScope) {
        this.variant = 2;
        this.subject = providerInfo2;
        this.owner = context;
        this.holder = coroutineScope;
        this.primaryState = mutableState;
        this.secondaryState = mutableState2;
        this.tertiaryState = mutableState3;
        this.extra = mutableState4;
        this.payload = mutableState5;
    }

    @Override
    public final Object invoke() {
        switch (this.variant) {
            case 1: {
                MutableState mutableState = this.primaryState;
                LabApplication labApplication = (LabApplication) this.owner;
                Context context = (Context) this.extra;
                CoroutineScope coroutineScope = (CoroutineScope) this.payload;
                LazyListState lazyListState = (LazyListState) this.holder;
                MutableState mutableState2 = this.secondaryState;
                ChatScreenKt.retryMessage((ChatMessage) this.subject, context, lazyListState, mutableState, mutableState2, labApplication, coroutineScope);
                // tertiaryState is cleared only after retryMessage has been called.
                this.tertiaryState.setValue(null);
                return Unit.INSTANCE;
            }
            default: {
                Context context = (Context) this.owner;
                CoroutineScope coroutineScope = (CoroutineScope) this.holder;
                ProviderEditor.save(context, this.primaryState, this.secondaryState, this.tertiaryState, (MutableState) this.extra, (MutableState) this.payload, (ProviderInfo2) this.subject, coroutineScope);
                return Unit.INSTANCE;
            }
        }
    }
}
