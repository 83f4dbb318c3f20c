package app.hid;

// Left out of the build (left-out.txt): UiActionHandler's variant 2, which names
// app.store.ChatStatusUpdater, a class no first-commit file has; nothing constructs this variant.
// Kept as it was.

import app.chat.AiConfig;
import app.store.ChatStatusUpdater;

import android.content.Context;

import androidx.compose.runtime.MutableState;

import com.belvidex.phone.app.LabApplication;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;

import kotlin.jvm.functions.Function0;

import kotlin.Unit;

public final class UiActionHandlerMissingKinds implements Function0 {
    public final MutableState primaryState;
    public final Object target;
    public final Object payload;
    public final MutableState secondaryState;
    public final MutableState tertiaryState;
    public final Object owner;
    public final Object extra;

    /**
     * Variant 2 field roles: extra is the application and payload the AI config.
     */
    public UiActionHandlerMissingKinds(CoroutineScope coroutineScope, MutableState mutableState, Context context, LabApplication labApplication, AiConfig aiConfig, MutableState mutableState2, MutableState mutableState3) {
        this.owner = coroutineScope;
        this.primaryState = mutableState;
        this.target = context;
        this.extra = labApplication;
        this.payload = aiConfig;
        this.secondaryState = mutableState2;
        this.tertiaryState = mutableState3;
    }

    public final Object invoke() {
        Unit unit = Unit.INSTANCE;
        Object obj = this.target;
        Object obj2 = this.payload;
        Object obj3 = this.owner;
        Object obj4 = this.extra;
                MutableState loadingState = this.primaryState;
                // While loadingState is true, further clicks do nothing. It is set before the
                // launch, so a second click cannot start a second update.
                if (!(Boolean) loadingState.getValue()) {
                    loadingState.setValue(Boolean.TRUE);
                    ChatStatusUpdater chatStatusUpdater = new ChatStatusUpdater((Context) obj, (LabApplication) obj4, (AiConfig) obj2, loadingState, this.secondaryState, this.tertiaryState, null);
                    BuildersKt.launch((CoroutineScope) obj3, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, chatStatusUpdater);
                }
                return unit;
    }
}
