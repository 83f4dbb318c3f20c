/*
 * Coroutine body that restores saved positions of on-screen controls from SharedPreferences into a
 * snapshot state map keyed by label. Each button in the full layout is read from btn_<label>_x and
 * btn_<label>_y, and is added only when both values are present. The joystick is always added, at
 * a default spot when its pair is missing. invoke builds a fresh copy bound to the given
 * continuation and runs it straight through, since the body never suspends.
 */
package app.hid;

import android.content.SharedPreferences;

import androidx.compose.runtime.snapshots.SnapshotStateMap;
import androidx.compose.compiled.Offset;
import androidx.compose.ui.geometry.OffsetKt;

import app.text.ComposeHelpers;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import app.host.AppSupport;

import kotlinx.coroutines.CoroutineScope;

import kotlin.jvm.functions.Function2;

import java.util.Iterator;
import java.util.Map;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

// Restores the saved on-screen positions of the buttons and the joystick.
public final class JoystickPositionLoader extends SuspendLambda implements Function2<Object, Object, Object> {
    public final SharedPreferences preferences;
    public final String joystickKey;
    public final SnapshotStateMap positions;

    public JoystickPositionLoader(SharedPreferences sharedPreferences, SnapshotStateMap snapshotStateMap, Continuation continuation) {
        // Arity 2 matches the Function2 shape of scope plus continuation.
        super(2, continuation);
        this.preferences = sharedPreferences;
        this.joystickKey = "JOYSTICK";
        this.positions = snapshotStateMap;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // create returns a new instance, and invokeSuspend runs on that copy rather than on this
        // one.
        JoystickPositionLoader loader = (JoystickPositionLoader) create((CoroutineScope) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        loader.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new JoystickPositionLoader(this.preferences, this.positions, continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // Rethrows if the resume value carries a failure, before any preference is read.
        AppSupport.throwIfFailure(obj);
        Iterator it = GamepadUi.buttonLayoutFull.iterator();
        Map map = this.positions;
        SharedPreferences sharedPreferences = this.preferences;
        while (it.hasNext()) {
            ButtonSpec buttonSpec = (ButtonSpec) it.next();
            String strConcatTwo = ComposeHelpers.concatTwo("btn_", buttonSpec.label);
            // -1 is the default for a missing key, so the >= 0 check below treats a missing or
            // negative coordinate as unsaved.
            float f = sharedPreferences.getFloat(strConcatTwo + "_x", -1.0f);
            float f2 = sharedPreferences.getFloat(strConcatTwo + "_y", -1.0f);
            // A button without a complete saved pair is left out of the map rather than given a
            // default.
            if (f >= 0.0f && f2 >= 0.0f) {
                map.put(buttonSpec.label, Offset.box_impl(OffsetKt.Offset(f, f2)));
            }
        }
        String joystickKey = this.joystickKey;
        float f3 = sharedPreferences.getFloat("btn_" + joystickKey + "_x", -1.0f);
        float f4 = sharedPreferences.getFloat("btn_" + joystickKey + "_y", -1.0f);
        // No saved joystick position: use the default spot.
        if (!(f3 >= 0.0f) || !(f4 >= 0.0f)) {
            // Example: x saved as 0.3 with no y gives (0.3, -1), which fails the check, so both
            // coordinates become (0.18, 0.49).
            f3 = 0.18f;
            f4 = 0.49f;
        }
        map.put(joystickKey, Offset.box_impl(OffsetKt.Offset(f3, f4)));
        return Unit.INSTANCE;
    }
}
