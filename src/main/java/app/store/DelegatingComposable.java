/*
 * Calls one of four composables again with arguments captured at construction: variant 0 calls
 * ExecResultView, 1 calls HeaderRow, 2 calls NodeActions, and any other value calls
 * BrowserWebContent.content. The constructors store those arguments in the generic subject,
 * primary and secondary fields, and invoke casts them back to the types the chosen composable
 * takes. The Composer arrives as the first argument; the int argument is unboxed and discarded in
 * favour of the stored flags.
 */
package app.store;

import android.webkit.WebView;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import app.browser.BrowserWebContent;
import app.ffmpeg.ExecResult;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import agent.timeline.Node;

public final class DelegatingComposable implements Function2 {
    public final int variant;
    public final Object subject;
    public final Object primary;
    public final Object secondary;
    public final boolean flag;
    public final Function0 action;
    /**
     * These are changed flags captured with the arguments. Every branch passes changed | 1 through
     * updateChangedFlags instead of the int handed to invoke.
     */
    public final int changed;

    /**
     * Takes its variant from the caller and stores Strings in primary and secondary. That fits
     * case 1, where subject is a Modifier, and the default case, where subject is a WebView. Case
     * 0 casts secondary to Function0 and case 2 casts both to Function0, so this constructor needs
     * a variant other than 0 and 2.
     */
    public DelegatingComposable(Object subject, String primary, String secondary, boolean flag, Function0 action, int changed, int variant) {
        this.variant = variant;
        this.subject = subject;
        this.primary = primary;
        this.secondary = secondary;
        this.flag = flag;
        this.action = action;
        this.changed = changed;
    }

    /**
     * Fixes variant 2, so NodeActions receives the node, the flag and the three callbacks in the
     * order given here.
     */
    public DelegatingComposable(Node subject, boolean flag, Function0 action, Function0 secondary, Function0 primary, int changed) {
        this.variant = 2;
        this.subject = subject;
        this.flag = flag;
        this.action = action;
        this.secondary = secondary;
        this.primary = primary;
        this.changed = changed;
    }

    /**
     * Fixes variant 0 for ExecResultView: subject holds the ExecResult, primary a String and
     * secondary a callback.
     */
    public DelegatingComposable(boolean flag, ExecResult subject, String primary, Function0 action, Function0 secondary, int changed) {
        this.variant = 0;
        this.flag = flag;
        this.subject = subject;
        this.primary = primary;
        this.action = action;
        this.secondary = secondary;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.variant) {
            case 0: {
                Composer composer = (Composer) obj;
                ((Integer) obj2).intValue();
                int updatedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                ExecResultViewKt.ExecResultView(this.flag, (ExecResult) this.subject, (String) this.primary, this.action, (Function0) this.secondary, composer, updatedFlags);
                return Unit.INSTANCE;
            }
            case 1: {
                Composer composer = (Composer) obj;
                ((Integer) obj2).intValue();
                int updatedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                HeaderRowKt.HeaderRow((Modifier) this.subject, (String) this.primary, (String) this.secondary, this.flag, this.action, composer, updatedFlags);
                return Unit.INSTANCE;
            }
            case 2: {
                Composer composer = (Composer) obj;
                ((Integer) obj2).intValue();
                int updatedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                NodeActionsKt.NodeActions((Node) this.subject, this.flag, this.action, (Function0) this.secondary, (Function0) this.primary, composer, updatedFlags);
                return Unit.INSTANCE;
            }
            default: {
                Composer composer = (Composer) obj;
                ((Integer) obj2).intValue();
                int updatedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                BrowserWebContent.content((WebView) this.subject, (String) this.primary, (String) this.secondary, this.flag, this.action, composer, updatedFlags);
                return Unit.INSTANCE;
            }
        }
    }
}
