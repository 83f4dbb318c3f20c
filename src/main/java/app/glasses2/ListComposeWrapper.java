/*
 * Holds the arguments of one of two composable calls and replays it when Compose invokes this
 * lambda: variant 0 calls HudPreviewShell and any other variant calls LabeledList. The untyped
 * fields are cast to the target's parameter types only at call time.
 */
package app.glasses2;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.ui.Modifier;

import java.util.List;

import app.settings.FileManagerStateKt;
import kotlin.Function;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class ListComposeWrapper implements Function2 {
    public final Object firstArg;
    public final Function builder;
    public final int changedFlags;
    public final String tag;
    public final Object modifier;
    public final int changedFlags2;
    public final int variant;

    /**
     * Argument names differ from the fields: paramA becomes firstArg, paramB builder, paramC
     * modifier, idx changedFlags and idy changedFlags2.
     */
    public ListComposeWrapper(String tag, Object paramA, Function paramB, Object paramC, int idx, int idy, int variant) {
        this.variant = variant;
        this.tag = tag;
        this.firstArg = paramA;
        this.builder = paramB;
        this.modifier = paramC;
        this.changedFlags = idx;
        this.changedFlags2 = idy;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.variant) {
            case 0:
                Composer composer = (Composer) obj;
                int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1);
                // The second flags word goes through unchanged, while the first gets the force bit
                // before updateChangedFlags.
                int i = this.changedFlags2;
                // Here firstArg and builder must be Function0 and modifier a ComposableLambda; a
                // wrong type throws ClassCastException only when Compose runs the lambda.
                HudPreviewCardKt.HudPreviewShell(this.tag, (Function0) this.firstArg, (Function0) this.builder, (ComposableLambda) this.modifier, composer, updateChangedFlags, i);
                return Unit.INSTANCE;
            default:
                Composer composer2 = (Composer) obj;
                int updateChangedFlags2 = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1);
                int i2 = this.changedFlags2;
                // Here firstArg must be a List, builder a Function1 and modifier a Modifier.
                FileManagerStateKt.LabeledList(this.tag, (List) this.firstArg, (Function1) this.builder, (Modifier) this.modifier, composer2, updateChangedFlags2, i2);
                return Unit.INSTANCE;
        }
    }
}
