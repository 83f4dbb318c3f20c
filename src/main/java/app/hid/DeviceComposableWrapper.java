/*
 * Holds the arguments of one of two composable calls so the recompose scope can run that call
 * again with the same inputs. The constructor chosen fixes kind, and invoke uses kind to pick the
 * target and the way each field is passed. Each call passes a stored mask with its lowest bit set
 * through updateChangedFlags. The second argument of invoke is unboxed and then ignored.
 */
package app.hid;

import android.bluetooth.BluetoothDevice;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import app.settings.FileManagerStateKt;

// Restart lambda that re-invokes DeviceConnectionCard or fileItem with updated change flags
public final class DeviceComposableWrapper implements kotlin.jvm.functions.Function2 {
    /**
     * The BluetoothDevice constructor sets 0 and the String constructor sets 1; invoke treats
     * every value other than 0 the same way as 1.
     */
    public final int kind;
    public final int number;
    public final Object item;
    public final boolean active;
    public final int flags;

    public DeviceComposableWrapper(int number, BluetoothDevice item, boolean active, int flags) {
        this.kind = 0;
        this.number = number;
        this.item = item;
        this.active = active;
        this.flags = flags;
    }

    public DeviceComposableWrapper(String item, int number, int flags, boolean active) {
        this.kind = 1;
        this.item = item;
        this.active = active;
        this.number = number;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
                Composer composer = (Composer) obj;
                ((Integer) obj2).intValue();
                HidGamepadScreens.DeviceConnectionCard(this.number, (BluetoothDevice) this.item, this.active, composer, RecomposeScopeImplKt.updateChangedFlags(this.flags | 1));
                return kotlin.Unit.INSTANCE;
            default:
                Composer composer2 = (Composer) obj;
                ((Integer) obj2).intValue();
                // For kind 1, number becomes the changed mask and flags is passed last, after the
                // composer, so the two int fields swap roles between the kinds.
                FileManagerStateKt.fileItem((String) this.item, this.active, composer2, RecomposeScopeImplKt.updateChangedFlags(this.number | 1), this.flags);
                return kotlin.Unit.INSTANCE;
        }
    }
}
