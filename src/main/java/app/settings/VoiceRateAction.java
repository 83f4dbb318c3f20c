/*
 * No-argument callback built around one int. Kinds 0 and 1 return the int divided by 100 as a
 * Float. Any other kind saves it as the voice rate in PickerState, clamped to the range 1 to 9. It
 * updates the in-memory state and also writes the value to the shared preferences when they exist.
 */
package app.settings;

import android.content.SharedPreferences;

import androidx.compose.runtime.MutableIntState;

import app.store.PickerState;

public final class VoiceRateAction implements kotlin.jvm.functions.Function0 {
    // 0 and 1 return the value as a fraction, other values store it as the voice rate
    public final int kind;
    public final int $clamped;

    public VoiceRateAction(int i, int i2) {
        this.kind = i2;
        this.$clamped = i;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                // Float division, so 150 gives 1.5f rather than being rounded to an int.
                return this.$clamped / 100.0F;
            case 1:
                return this.$clamped / 100.0F;
            default: {
                int i = this.$clamped;
                PickerState pickerState = PickerState.INSTANCE;
                // Example: 0 becomes 1, 12 becomes 9, and 5 passes through unchanged.
                int coerceIn = kotlin.ranges.RangesKt.coerceIn(i, 1, 9);
                MutableIntState mutableIntState = PickerState.rateState;
                mutableIntState.setIntValue(coerceIn);
                SharedPreferences sharedPreferences = PickerState.prefs;
                // When prefs is null, the new rate lives only in rateState and is not persisted.
                if (sharedPreferences != null) {
                    SharedPreferences.Editor edit = sharedPreferences.edit();
                    if (edit != null) {
                        // The value read back from rateState is the clamped number just set, not
                        // the raw input. apply writes it to disk asynchronously.
                        SharedPreferences.Editor putInt = edit.putInt("voice_rate", mutableIntState.getIntValue());
                        if (putInt != null) {
                            putInt.apply();
                        }
                    }
                }
                return kotlin.Unit.INSTANCE;
            }
        }
    }
}
