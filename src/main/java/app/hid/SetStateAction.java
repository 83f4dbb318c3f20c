/*
 * Zero-argument action that calls setMode on the controller with a mode derived from state,
 * returning Unit.
 */
package app.hid;

// Switches the controller to mode 1, 2 or 3
public final class SetStateAction implements kotlin.jvm.functions.Function0 {
    public final BluetoothHidController owner;
    public final int state;

    public SetStateAction(BluetoothHidController owner, int state) {
        this.owner = owner;
        this.state = state;
    }

    @Override
    public final Object invoke() {
        // The mode is state plus one for 0 and 1. Every other value, including negative ones,
        // gives mode 3.
        switch (this.state) {
            case 0:
                this.owner.setMode(1);
                return kotlin.Unit.INSTANCE;
            case 1:
                this.owner.setMode(2);
                return kotlin.Unit.INSTANCE;
            default:
                this.owner.setMode(3);
                return kotlin.Unit.INSTANCE;
        }
    }
}
