/*
 * Switch callback that stores the new Boolean in a Compose state and forwards it to the
 * application. Variant 0 updates the chat image input setting, and any other value updates the
 * chat expand trace setting.
 */
package app.store;

import androidx.compose.runtime.MutableState;

import com.belvidex.phone.app.LabApplication;

public final class ToggleSettingLambda implements kotlin.jvm.functions.Function1 {

    public final int variant;

    public final LabApplication application;

    public final MutableState state;

    public ToggleSettingLambda(LabApplication labApplication, MutableState mutableState, int variant) {
        this.variant = variant;
        this.application = labApplication;
        this.state = mutableState;
    }

    @Override
    public final Object invoke(Object value) {
        int variant = this.variant;
        Boolean bool = (Boolean) value;
        switch (variant) {
            case 0: {
                // Unboxing throws if the value is null. The state is set before the application
                // call, so it already holds the new value even if that call throws.
                boolean enabled = bool;
                this.state.setValue(bool);
                this.application.setChatImageInputEnabled(enabled);
                return kotlin.Unit.INSTANCE;
            }
            default: {
                boolean enabled = bool;
                this.state.setValue(bool);
                this.application.setChatExpandTraceEnabled(enabled);
                return kotlin.Unit.INSTANCE;
            }
        }
    }
}
