/*
 * Restarts one of seven composable functions when Compose re-invokes a recompose scope. Each
 * instance stores a target object, the original changed flags and an opCode, and invoke uses the
 * opCode to pick a composable, casts the target to that composable's parameter type and calls it
 * with the supplied Composer. Every branch sets bit 0 of the stored flags and passes them through
 * updateChangedFlags; the Integer argument is not used for this. Cases 0 to 5 each map to one
 * fixed composable, and every other opCode falls to the ComposableLambda branch.
 */
package app.glasses;

import app.glasses2.GuideScreenKt;

import app.store.ChatMessage;
import app.store.ChatScreenKt;
import app.store.ChatTableCardKt;
import app.store.ComposeLogView;
import app.store.ToolsModuleKt;
import app.store.ListUtils;
import app.store.TableBlock;

import app.brew.SetupStep;

import app.feature.MainScreenKt;

import android.content.Context;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.internal.ComposableLambda;

import com.belvidex.phone.app.LabApplication;
import com.belvidex.phone.app.MainActivity;

import kotlin.jvm.functions.Function2;

import kotlin.Unit;

public final class ComposableContent implements Function2 {
    /**
     * Changed bitmask captured from the composable's original call and reused on every restart.
     */
    public final int changed;
    public final Object target;
    /**
     * Selects the composable to call: 0 to 5 are explicit cases, and any other value uses the
     * default branch.
     */
    public final int opCode;

    public ComposableContent(Object target, int changed, int opCode) {
        this.opCode = opCode;
        this.target = target;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int op = this.opCode;
        Composer composer = (Composer) obj;
        Integer changedArg = (Integer) obj2;
        int flags = this.changed;
        Object content = this.target;
        // The cast of content must match the branch; for example, opCode 4 with a target that is
        // not a TableBlock throws ClassCastException. The incoming Integer is only dereferenced,
        // so a null throws, but its value is discarded. Stored flags such as 6 become 7 before
        // updateChangedFlags.
        switch (op) {
            case 0:
                changedArg.intValue();
                int updatedFlags = RecomposeScopeImplKt.updateChangedFlags(flags | 1);
                MainScreenKt.MainScreen((MainActivity) content, composer, updatedFlags);
                return Unit.INSTANCE;
            case 1:
                changedArg.intValue();
                int updatedFlags2 = RecomposeScopeImplKt.updateChangedFlags(flags | 1);
                GuideScreenKt.guideProgressIndicator((SetupStep) content, composer, updatedFlags2);
                return Unit.INSTANCE;
            case 2:
                changedArg.intValue();
                int updatedFlags3 = RecomposeScopeImplKt.updateChangedFlags(flags | 1);
                ComposeLogView.render((ChatMessage) content, composer, updatedFlags3);
                return Unit.INSTANCE;
            case 3:
                changedArg.intValue();
                int updatedFlags4 = RecomposeScopeImplKt.updateChangedFlags(flags | 1);
                ChatScreenKt.ChatModule((LabApplication) content, composer, updatedFlags4);
                return Unit.INSTANCE;
            case 4:
                changedArg.intValue();
                int updatedFlags5 = RecomposeScopeImplKt.updateChangedFlags(flags | 1);
                ChatTableCardKt.MarkdownTableCard((TableBlock) content, composer, updatedFlags5);
                return Unit.INSTANCE;
            case 5:
                changedArg.intValue();
                int updatedFlags6 = RecomposeScopeImplKt.updateChangedFlags(flags | 1);
                ToolsModuleKt.demoRecordButton((Context) content, composer, updatedFlags6);
                return Unit.INSTANCE;
            default:
                changedArg.getClass();
                int updatedFlags7 = RecomposeScopeImplKt.updateChangedFlags(flags | 1);
                ListUtils.render((ComposableLambda) content, composer, updatedFlags7);
                return Unit.INSTANCE;
        }
    }
}
