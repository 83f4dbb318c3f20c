/*
 * Draws a text button labelled ChatButtonLabels.save whose click action is a SaveSuggestionAction.
 * That action is built from the captured index, preferences, haptics and three state holders. It
 * is cached in a replaceable group and rebuilt only on first composition or when haptics, prefs,
 * index or selected change. When the runtime reports unchanged inputs and allows skipping, the
 * whole body is skipped.
 */
package app.store;

import android.content.SharedPreferences;

import androidx.compose.material3.ButtonKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.MutableState;
import androidx.compose.ui.hapticfeedback.HapticFeedback;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class HapticTextButton implements Function2 {
    public final HapticFeedback haptics;
    public final SharedPreferences prefs;
    /**
     * Position passed into the action and compared by value, so a different index rebuilds the
     * cached action.
     */
    public final int index;
    public final MutableState selected;
    public final MutableState input;
    public final MutableState menuOpen;

    public HapticTextButton(int index, SharedPreferences prefs, MutableState selected, MutableState input,
            MutableState menuOpen, HapticFeedback haptics) {
        this.haptics = haptics;
        this.prefs = prefs;
        this.index = index;
        this.selected = selected;
        this.input = input;
        this.menuOpen = menuOpen;
    }

    @Override
    public final Object invoke(Object p0, Object p1) {
        Composer composer = (Composer) p0;
        int intValue = ((Number) p1).intValue();
        // Low two bits equal to 2 mean the caller's inputs are known unchanged. Together with
        // getSkipping, this lets the runtime keep the last output and jump to the group end.
        if ((intValue & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            // Trace calls run only while tracing is active, and each traceEventStart must be
            // closed by the traceEventEnd below.
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(1442425320, intValue, -1, "com.belvidex.phone.store.ChatModule.<anonymous>.<anonymous>.<anonymous>.<anonymous> (ChatScreen.kt:1556)");
            }
            // The fixed group key keeps the remembered slot at the same place on every pass, so
            // startReplaceableGroup and endReplaceableGroup must stay paired around the read and
            // update.
            composer.startReplaceableGroup(243912292);
            // input and menuOpen are not compared. A change to only those two keeps the old
            // action, still holding the state objects it captured earlier.
            boolean changedInstance = composer.changedInstance(this.haptics) | composer.changedInstance(this.prefs)
                    | composer.changed(this.index) | composer.changed(this.selected);
            Object rememberedValue = composer.rememberedValue();
            // getEmpty marks a slot that has never been written, which is the case on first
            // composition.
            if (changedInstance || rememberedValue == Composer.Companion.getEmpty()) {
                MutableState selected = this.selected;
                SharedPreferences prefs = this.prefs;
                int index = this.index;
                HapticFeedback haptics = this.haptics;
                MutableState input = this.input;
                MutableState menuOpen = this.menuOpen;
                rememberedValue = new SaveSuggestionAction(index, prefs, selected, input, menuOpen, haptics);
                composer.updateRememberedValue(rememberedValue);
            }
            Function0 clickAction = (Function0) rememberedValue;
            composer.endReplaceableGroup();
            // The cached action becomes onClick and the save label supplies the button content;
            // every other argument is left at null or false.
            ButtonKt.TextButton(clickAction, null, false, null, null, null, null, null, null, ChatButtonLabels.save,
                    composer, 805306368, 510);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
        return Unit.INSTANCE;
    }
}
