/*
 * Draws a text button labelled HudThemeLabels.apply whose click handler is a UiActionHandler built
 * from the theme, context, four state holders and a coroutine scope. The handler is remembered in
 * a replaceable group. It is rebuilt only on first composition or when scope, context or theme
 * change, so recompositions reuse one handler. The body is skipped when the runtime signals
 * unchanged inputs and skipping is allowed.
 */
package app.store;

import android.content.Context;

import androidx.compose.material3.ButtonKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.MutableState;

import app.glasses2.Theme;
import app.hid.UiActionHandler;
import kotlin.Unit;
import kotlinx.coroutines.CoroutineScope;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class HudThemeButton implements Function2 {
    /**
     * Passed to the handler and compared by identity, so a new scope object rebuilds the handler.
     */
    public final CoroutineScope $scope;
    public final Context $context;
    public final Theme $theme;
    /**
     * This state holder and the next three are only forwarded to the handler; nothing here reads
     * or writes them.
     */
    public final MutableState $setting;
    public final MutableState $setState;
    public final MutableState $corners;
    public final MutableState $preamble;

    public HudThemeButton(Theme theme, Context context, MutableState setting, MutableState setState,
            MutableState corners, MutableState preamble, CoroutineScope scope) {
        this.$scope = scope;
        this.$context = context;
        this.$theme = theme;
        this.$setting = setting;
        this.$setState = setState;
        this.$corners = corners;
        this.$preamble = preamble;
    }

    @Override
    public final Object invoke(Object p0, Object p1) {
        Composer composer = (Composer) p0;
        int intValue = ((Number) p1).intValue();
        // Low two bits equal to 2 mean unchanged inputs; with getSkipping, the runtime jumps past
        // this group and keeps what it drew last time.
        if ((intValue & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(1580045024, intValue, -1, "com.belvidex.phone.store.HudThemeManagePage.<anonymous>.<anonymous> (HudThemeManagePage.kt:303)");
            }
            composer.startReplaceableGroup(1399148036);
            // Scope and context are compared by instance and theme by equality. setting, setState,
            // corners and preamble are not compared, so the remembered handler keeps the holders
            // it was built with.
            boolean changedInstance = composer.changedInstance(this.$scope) | composer.changedInstance(this.$context)
                    | composer.changed(this.$theme);
            Object rememberedValue = composer.rememberedValue();
            // getEmpty means the slot was never written, which forces construction on the first
            // pass.
            if (changedInstance || rememberedValue == Composer.Companion.getEmpty()) {
                rememberedValue = new UiActionHandler(this.$theme, this.$context, this.$setting, this.$setState,
                        this.$corners, this.$preamble, this.$scope);
                composer.updateRememberedValue(rememberedValue);
            }
            Function0 clickAction = (Function0) rememberedValue;
            composer.endReplaceableGroup();
            // The remembered handler becomes onClick and the apply label supplies the button
            // content.
            ButtonKt.TextButton(clickAction, null, false, null, null, null, null, null, null, HudThemeLabels.apply,
                    composer, 805306368, 510);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
        return Unit.INSTANCE;
    }
}
