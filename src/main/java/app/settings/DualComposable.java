/*
 * Replays either FileManagerStateKt.actionCard or ComposeLogView.logContent, and the constructor
 * used decides which: the (String, long, boolean, Function0, int) overload sets kind 0 and the
 * (long, List, MsgUsage, boolean, int) overload sets kind 1. Both keep their two differently typed
 * arguments in the shared value and extra fields, and invoke casts them back to the types its kind
 * expects.
 */
package app.settings;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import app.store.ComposeLogView;
import app.store.MsgUsage;

import kotlin.Unit;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function0;

import java.util.List;

/**
 * Restart lambda for either the action card (kind 0) or the log content (kind 1).
 */
public final class DualComposable implements Function2 {
    /**
     * Set only by the constructors, so it is always 0 or 1 and the default arm in invoke handles
     * kind 1.
     */
    public final int kind;
    public final long timeout;
    /**
     * value and extra change type with kind: a String and a Function0 for kind 0, a List and a
     * MsgUsage for kind 1. The casts in invoke depend on this pairing.
     */
    public final Object value;
    public final Object extra;
    /**
     * Forwarded as the boolean argument of whichever target kind selects.
     */
    public final boolean flag;
    public final int flags;

    public DualComposable(long timeout, List lines, MsgUsage usage, boolean flag, int flags) {
        this.kind = 1;
        this.timeout = timeout;
        this.value = lines;
        this.extra = usage;
        this.flag = flag;
        this.flags = flags;
    }

    public DualComposable(String text, long timeout, boolean flag, Function0 action, int flags) {
        this.kind = 0;
        this.value = text;
        this.timeout = timeout;
        this.flag = flag;
        this.extra = action;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.kind) {
            case 0: {
                Composer composer = (Composer) obj;
                ((Integer) obj2).intValue();
                // Both arms OR bit 0 into the stored flags and pass the result through
                // updateChangedFlags; the int given to invoke is unboxed and dropped.
                int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
                boolean z = this.flag;
                String str = (String) this.value;
                Function0 onClick = (Function0) this.extra;
                FileManagerStateKt.actionCard(str, this.timeout, z, onClick, composer, updateChangedFlags);
                return Unit.INSTANCE;
            }
            default: {
                Composer composer = (Composer) obj;
                ((Integer) obj2).intValue();
                int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
                List lines = (List) this.value;
                MsgUsage usage = (MsgUsage) this.extra;
                ComposeLogView.logContent(this.timeout, lines, usage, this.flag, composer, updateChangedFlags);
                return Unit.INSTANCE;
            }
        }
    }
}
