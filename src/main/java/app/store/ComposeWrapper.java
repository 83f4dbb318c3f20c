/*
 * Acts as a restart lambda: when Compose calls it with a Composer, it calls a composable again
 * using the values stored at construction. switchCase chooses the target. Case 0 calls
 * ProactivePanel2.timeText with content as a Function0. Any other value calls
 * InstallStateUi.ProgressLine with content as a Modifier.
 */
package app.store;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class ComposeWrapper implements Function2 {
    public final int changedFlags;
    public final Object content;
    public final int value;
    public final int switchCase;

    public ComposeWrapper(int i, int i2, int i3, Object obj) {
        this.switchCase = i3;
        this.value = i;
        this.content = obj;
        this.changedFlags = i2;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.switchCase) {
            case 0:
                // OR-ing 1 sets the lowest bit of the stored flags before updateChangedFlags
                // adjusts them; for example, stored flags of 6 become 7.
                int i = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1);
                ProactivePanel2.timeText((Function0) this.content, (Composer) obj, this.value, i);
                return Unit.INSTANCE;
            // Every switchCase other than 0 lands here. content must then be a Modifier, or the
            // cast throws ClassCastException.
            default:
                int i2 = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1);
                InstallStateUi.ProgressLine(this.value, (Modifier) this.content, (Composer) obj, i2);
                return Unit.INSTANCE;
        }
    }
}
