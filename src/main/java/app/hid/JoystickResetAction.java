/*
 * Returns the on-screen joystick to rest. It marks the joystick inactive and zeroes its drag
 * offset and both axis values. It then reports an empty key set through the callback and tells the
 * HID controller to release everything. The variant selects a branch, but both branches run the
 * same steps in the same order.
 */
package app.hid;

import androidx.compose.runtime.MutableState;
import androidx.compose.compiled.Offset;

import kotlin.collections.EmptySet;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import kotlin.Unit;

// Centers the joystick and releases all keys.
public final class JoystickResetAction implements Function0 {
    public final int variant;
    public final Function1 onKeys;
    public final BluetoothHidController controller;
    public final MutableState activeState;
    public final MutableState offsetState;
    public final MutableState axisXState;
    public final MutableState axisYState;

    /**
     * Parameter order is key callback, controller, then the active, offset, x-axis and y-axis
     * states, and the variant last.
     */
    public JoystickResetAction(Function1 function1, BluetoothHidController bluetoothHidController, MutableState mutableState, MutableState mutableState2, MutableState mutableState3, MutableState mutableState4, int i) {
        this.variant = i;
        this.onKeys = function1;
        this.controller = bluetoothHidController;
        this.activeState = mutableState;
        this.offsetState = mutableState2;
        this.axisXState = mutableState3;
        this.axisYState = mutableState4;
    }

    @Override
    public final Object invoke() {
        switch (this.variant) {
            case 0:
                this.activeState.setValue(Boolean.valueOf(false));
                this.offsetState.setValue(Offset.box_impl(Offset.Companion.getZero_F1C5BW0()));
                this.axisXState.setValue(Float.valueOf(0.0f));
                this.axisYState.setValue(Float.valueOf(0.0f));
                // Reporting an empty set tells the listener no keys are held, which matches the
                // releaseAll call that follows.
                this.onKeys.invoke(EmptySet.INSTANCE);
                this.controller.releaseAll();
                break;
            default:
                this.activeState.setValue(Boolean.valueOf(false));
                this.offsetState.setValue(Offset.box_impl(Offset.Companion.getZero_F1C5BW0()));
                this.axisXState.setValue(Float.valueOf(0.0f));
                this.axisYState.setValue(Float.valueOf(0.0f));
                this.onKeys.invoke(EmptySet.INSTANCE);
                this.controller.releaseAll();
                break;
        }
        return Unit.INSTANCE;
    }
}
