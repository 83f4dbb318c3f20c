/*
 * Click action that starts a Wi-Fi connection from the setup screen. It picks the network name and
 * rejects a blank one with an error message. Otherwise it clears the error, sets the connecting
 * flag and calls the supplied three-argument connect function with the name, the password and a
 * ConnectCallback. That callback shares the same state objects and later clears the connecting
 * flag and records either success or the error.
 */
package app.glasses2;

import app.model.ProviderInfo2;

import app.store.ChatMessage;
import app.store.ChatScreenKt;

import app.callbacks.SwitchFunction3;

import kotlin.text.StringsKt;

import androidx.compose.foundation.lazy.LazyListState;
import androidx.compose.runtime.MutableState;

import android.content.Context;
import android.content.SharedPreferences;

import com.belvidex.phone.app.LabApplication;

import kotlinx.coroutines.CoroutineScope;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function3;

import kotlin.Unit;

public final class DeviceSetupAction implements Function0 {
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
     * This is the only constructor, so the variant is always 0. The fields hold: subject the
     * preset name, owner the connect function, primary the typed name, secondary the error text,
     * tertiary the connecting flag, extra the password, payload the connected flag, and holder the
     * preferences.
     */
    public DeviceSetupAction(String str, SwitchFunction3 switchFunction3, MutableState mutableState, MutableState mutableState2, MutableState mutableState3, MutableState mutableState4, MutableState mutableState5, SharedPreferences sharedPreferences) {
        this.variant = 0;
        this.subject = str;
        this.owner = switchFunction3;
        this.primaryState = mutableState;
        this.secondaryState = mutableState2;
        this.tertiaryState = mutableState3;
        this.extra = mutableState4;
        this.payload = mutableState5;
        this.holder = sharedPreferences;
    }

    @Override
    public final Object invoke() {
        switch (this.variant) {
            default: {
                // An empty preset name falls back to the typed network name.
                String name = (String) this.subject;
                if (name.length() <= 0) {
                    name = (String) this.primaryState.getValue();
                }
                // Blank includes whitespace only, so an empty preset with a typed "  " ends here
                // with the error prompt and no connect call.
                boolean blank = StringsKt.isBlank(name);
                MutableState errorState = this.secondaryState;
                if (blank) {
                    errorState.setValue("请输入网络名称");
                } else {
                    // The error is cleared before the call, so a message from an earlier attempt
                    // does not stay visible while connecting.
                    errorState.setValue(null);
                    MutableState connectingState = this.tertiaryState;
                    connectingState.setValue(Boolean.TRUE);
                    MutableState passwordState = (MutableState) this.extra;
                    String password = (String) passwordState.getValue();
                    ConnectCallback connectCallback = new ConnectCallback(name, connectingState, (MutableState) this.payload, passwordState, (SharedPreferences) this.holder, errorState, 0);
                    ((Function3) this.owner).invoke(name, password, connectCallback);
                }
                return Unit.INSTANCE;
            }
        }
    }
}
