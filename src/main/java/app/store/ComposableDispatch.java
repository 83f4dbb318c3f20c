package app.store;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.ui.graphics.vector.ImageVector;

import app.text.AppText;
import kotlin.Function;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import java.util.List;

/**
 * Function2 that re-invokes one of three row composables with the arguments it captured, picked by
 * kind: 0 draws RowItems.iconRow, 1 draws RowItems.composableIconRow, and 2 or any other value
 * draws AppText.textList. The fields are shared across kinds, so payload and action change type
 * from case to case. Every call passes the stored changed mask, with bit 0 set, through
 * updateChangedFlags.
 */
public final class ComposableDispatch implements Function2 {
    public final Object payload;
    public final String label;
    public final String subtitle;
    public final long textSize;
    public final Function action;
    public final int changedFlags;
    public final int kind;

    /**
     * For kind 0, pass an ImageVector and a Function0. For kind 1, pass a ComposableLambda and a
     * Function0. Any other types fail with ClassCastException at invoke.
     */
    public ComposableDispatch(Object obj, String str, String str2, long j, Function0 clickAction, int i, int i2) {
        this.kind = i2;
        this.payload = obj;
        this.label = str;
        this.subtitle = str2;
        this.textSize = j;
        this.action = clickAction;
        this.changedFlags = i;
    }

    /**
     * Always sets kind to 2, so payload must be a List and action a Function1; label and subtitle
     * are both Strings, and subtitle is passed to textList after the text size.
     */
    public ComposableDispatch(List list, String str, Function1 function1, long j, String str2, int i) {
        this.kind = 2;
        this.payload = list;
        this.label = str;
        this.action = function1;
        this.textSize = j;
        this.subtitle = str2;
        this.changedFlags = i;
    }

    @Override // functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
                Composer composer = (Composer) obj;
                ((Integer) obj2).intValue();
                // With changedFlags 4, the mask given to updateChangedFlags here is 5.
                RowItems.iconRow((ImageVector) this.payload, this.label, this.subtitle, this.textSize, (Function0) this.action, composer, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1));
                return Unit.INSTANCE;
            case 1:
                Composer composer2 = (Composer) obj;
                ((Integer) obj2).intValue();
                RowItems.composableIconRow((ComposableLambda) ((Function2) this.payload), this.label, this.subtitle, this.textSize, (Function0) this.action, composer2, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1));
                return Unit.INSTANCE;
            // Reached for kind 2 and for any kind other than 0 or 1 given to the first
            // constructor; in that case too, payload must be a List and action a Function1.
            default:
                Composer composer3 = (Composer) obj;
                ((Integer) obj2).intValue();
                int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1);
                long j = this.textSize;
                String str = this.subtitle;
                AppText.textList((List) this.payload, this.label, (Function1) this.action, j, str, composer3, updateChangedFlags);
                return Unit.INSTANCE;
        }
    }
}
