/*
 * Function2 that Compose calls with a Composer to re-run ApkInfoViews.apkInfoItem for one stored
 * ApkInfo, Dispatcher and action callback. The second argument is unboxed but not used; the stored
 * changed mask is what reaches the item.
 */
package app.store;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import app.brew.ApkInfo;
import app.cache.Dispatcher;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class ComposableCallWrapper implements Function2 {
    public final ApkInfo content;
    public final Dispatcher state;
    public final Function1 onAction;
    public final int changedFlags;
    public final int kind;

    /**
     * Parameter order differs from field order: the fourth argument is the changed mask and the
     * fifth is kind.
     */
    public ComposableCallWrapper(ApkInfo apkInfo, Dispatcher dispatcher, Function1 function1, int i, int i2) {
        this.kind = i2;
        this.content = apkInfo;
        this.state = dispatcher;
        this.onAction = function1;
        this.changedFlags = i;
    }

    @Override // functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Integer) obj2).intValue();
        // Both branches make the same call, so kind does not change what is drawn.
        switch (this.kind) {
            case 0:
                int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1);
                ApkInfoViews.apkInfoItem(this.content, this.state, this.onAction, composer, updateChangedFlags);
                return Unit.INSTANCE;
            default:
                int updateChangedFlags2 = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1);
                ApkInfoViews.apkInfoItem(this.content, this.state, this.onAction, composer, updateChangedFlags2);
                return Unit.INSTANCE;
        }
    }
}
