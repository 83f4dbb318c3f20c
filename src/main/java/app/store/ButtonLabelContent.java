/*
 * Renders one Material3 TextButton, chosen from ten variants by a number fixed when the object is
 * built. Every variant follows the same steps. It reads the change flags and skips if Compose
 * allows. Otherwise it remembers a click callback once in the composer's slot table and passes it
 * to TextButton together with a static label lambda from a holder class. The MutableState is the
 * only shared state, and each case hands it to the callback it creates.
 */
package app.store;

import androidx.compose.material3.ButtonKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.MutableState;

import app.settings.ArtifactPreviewDismissListener;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.Unit;

/**
 * Instances are passed where Compose expects a (Composer, Int) -> Unit content function. Because
 * the selector is final, one instance always renders the same variant.
 */
public final class ButtonLabelContent implements Function2 {
    /**
     * Variant selector read by the switch in invoke. Values 0 to 8 each pick their own case, and
     * any other value, negative ones included, falls to the default case.
     */
    public final int $$changed;
    /**
     * State handed to whichever callback the chosen variant builds. This class only passes it on
     * and never reads or writes it.
     */
    public final MutableState $onDismiss;

    /**
     * Takes the variant selector first and the state second. For example, new
     * ButtonLabelContent(4, state) renders the variant whose callback is StateSetter(9, state).
     */
    public ButtonLabelContent(int i, MutableState mutableState) {
        this.$$changed = i;
        this.$onDismiss = mutableState;
    }

    @Override
    public final Object invoke(Object $composer, Object $force) {
        // The cases differ only in the callback class and its number, the group key, the trace key
        // and the label lambda.
        switch (this.$$changed) {
            case 0:
                Composer $composer2 = (Composer) $composer;
                // Change flags from the caller; only the low two bits are examined.
                int $dirty = ((Number) $force).intValue();
                // Skips only when the low two bits equal 2 and the composer reports it may skip.
                // With flags 2 and skipping on, nothing is emitted and skipToGroupEnd keeps the
                // slot table in step. With flags 3 or 0, the button is always composed.
                if ((($dirty & 3) == 2 && $composer2.getSkipping()) == false) {
                    // Trace events are written only while a composition trace is recording, and
                    // each start is paired with the traceEventEnd further down.
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(-1892095684, $dirty, -1, "com.example.phone.store.AgentSectionPage.<anonymous> (AgentSectionPage.kt:328)");
                    }
                    // The group brackets the remembered callback so its slot is found under the
                    // same key on every recomposition.
                    $composer2.startReplaceableGroup(-1546964840);
                    // Remember pattern: the first composition finds the Empty marker, builds the
                    // callback and stores it. Later recompositions get the stored instance back,
                    // so TextButton receives the same object each time instead of a new one.
                    Object it$iv = $composer2.rememberedValue();
                    if (it$iv == Composer.Companion.getEmpty()) {
                        // The number is passed along with the state; this constructor runs only on
                        // the first composition of this slot.
                        it$iv = new ArtifactPreviewDismissListener(12, this.$onDismiss);
                        $composer2.updateRememberedValue(it$iv);
                    }
                    // The stored object is a Function0, which TextButton takes as its onClick.
                    Function0 actionCallback = (Function0) it$iv;
                    // Closing the group here keeps start and end calls balanced, which the
                    // composer requires. Moving this after TextButton would nest the button inside
                    // the remember group.
                    $composer2.endReplaceableGroup();
                    // Only onClick and the label content are supplied. The nulls and false fill
                    // the remaining parameters, whose defaults are selected through the trailing
                    // flag arguments.
                    ButtonKt.TextButton(actionCallback, null, false, null, null, null, null, null, null, ComposableSingletons$AgentSectionPageKt.lowerTextButtonLabel, $composer2, 805306374, 510);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                } else {
                    // Tells the composer to keep what was emitted last time for this group instead
                    // of running the body again.
                    $composer2.skipToGroupEnd();
                }
                // Each case returns Unit, the result Compose expects from a content lambda.
                return Unit.INSTANCE;
            // Same steps as case 0, but with its own group key, callback number 13 and the
            // non-lower label from the same holder.
            case 1:
                Composer $composer3 = (Composer) $composer;
                int $dirty2 = ((Number) $force).intValue();
                if ((($dirty2 & 3) == 2 && $composer3.getSkipping()) == false) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(567028765, $dirty2, -1, "com.example.phone.store.AgentSectionPage.<anonymous> (AgentSectionPage.kt:304)");
                    }
                    $composer3.startReplaceableGroup(-1547001932);
                    Object it$iv2 = $composer3.rememberedValue();
                    if (it$iv2 == Composer.Companion.getEmpty()) {
                        it$iv2 = new ArtifactPreviewDismissListener(13, this.$onDismiss);
                        $composer3.updateRememberedValue(it$iv2);
                    }
                    Function0 actionCallback2 = (Function0) it$iv2;
                    $composer3.endReplaceableGroup();
                    ButtonKt.TextButton(actionCallback2, null, false, null, null, null, null, null, null, ComposableSingletons$AgentSectionPageKt.textButtonLabel, $composer3, 805306374, 510);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                } else {
                    $composer3.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            // Uses ScreenLambdaHolder for the label and ArtifactPreviewDismissListener with number
            // 15.
            case 2:
                Composer $composer4 = (Composer) $composer;
                int $dirty3 = ((Number) $force).intValue();
                if ((($dirty3 & 3) == 2 && $composer4.getSkipping()) == false) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(-732586146, $dirty3, -1, "com.example.phone.store.AiuiManagePage.<anonymous>.<anonymous> (AiuiManagePage.kt:294)");
                    }
                    $composer4.startReplaceableGroup(2054044528);
                    Object it$iv3 = $composer4.rememberedValue();
                    if (it$iv3 == Composer.Companion.getEmpty()) {
                        it$iv3 = new ArtifactPreviewDismissListener(15, this.$onDismiss);
                        $composer4.updateRememberedValue(it$iv3);
                    }
                    Function0 actionCallback3 = (Function0) it$iv3;
                    $composer4.endReplaceableGroup();
                    ButtonKt.TextButton(actionCallback3, null, false, null, null, null, null, null, null, ScreenLambdaHolder.textButtonLabel, $composer4, 805306374, 510);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                } else {
                    $composer4.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            // First variant that builds a StateSetter instead of an
            // ArtifactPreviewDismissListener; the state object is passed unchanged.
            case 3:
                Composer $composer5 = (Composer) $composer;
                int $dirty4 = ((Number) $force).intValue();
                if ((($dirty4 & 3) == 2 && $composer5.getSkipping()) == false) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(2008958954, $dirty4, -1, "com.example.phone.store.ChatModule.<anonymous>.<anonymous>.<anonymous>.<anonymous> (ChatScreen.kt:1563)");
                    }
                    $composer5.startReplaceableGroup(243923680);
                    Object it$iv4 = $composer5.rememberedValue();
                    if (it$iv4 == Composer.Companion.getEmpty()) {
                        it$iv4 = new StateSetter(1, this.$onDismiss);
                        $composer5.updateRememberedValue(it$iv4);
                    }
                    Function0 actionCallback4 = (Function0) it$iv4;
                    $composer5.endReplaceableGroup();
                    ButtonKt.TextButton(actionCallback4, null, false, null, null, null, null, null, null, ComposableSingletons$ChatModuleKt.textButtonLabel, $composer5, 805306374, 510);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                } else {
                    $composer5.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            // Builds StateSetter with number 9 and takes its label from ButtonContentLambda.
            case 4:
                Composer $composer6 = (Composer) $composer;
                int $dirty5 = ((Number) $force).intValue();
                if ((($dirty5 & 3) == 2 && $composer6.getSkipping()) == false) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(-825028373, $dirty5, -1, "com.example.phone.store.ChatSessionsDialog.<anonymous>.<anonymous> (ChatSessionsDialog.kt:345)");
                    }
                    $composer6.startReplaceableGroup(1140710680);
                    Object it$iv5 = $composer6.rememberedValue();
                    if (it$iv5 == Composer.Companion.getEmpty()) {
                        it$iv5 = new StateSetter(9, this.$onDismiss);
                        $composer6.updateRememberedValue(it$iv5);
                    }
                    Function0 actionCallback5 = (Function0) it$iv5;
                    $composer6.endReplaceableGroup();
                    ButtonKt.TextButton(actionCallback5, null, false, null, null, null, null, null, null, ButtonContentLambda.textButtonLabel, $composer6, 805306374, 510);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                } else {
                    $composer6.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            // Uses the same holder as case 4 but its lower label, with StateSetter number 10 and a
            // separate group key.
            case 5:
                Composer $composer7 = (Composer) $composer;
                int $dirty6 = ((Number) $force).intValue();
                if ((($dirty6 & 3) == 2 && $composer7.getSkipping()) == false) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(1970425174, $dirty6, -1, "com.example.phone.store.ChatSessionsDialog.<anonymous>.<anonymous> (ChatSessionsDialog.kt:415)");
                    }
                    $composer7.startReplaceableGroup(1140786781);
                    Object it$iv6 = $composer7.rememberedValue();
                    if (it$iv6 == Composer.Companion.getEmpty()) {
                        it$iv6 = new StateSetter(10, this.$onDismiss);
                        $composer7.updateRememberedValue(it$iv6);
                    }
                    Function0 actionCallback6 = (Function0) it$iv6;
                    $composer7.endReplaceableGroup();
                    ButtonKt.TextButton(actionCallback6, null, false, null, null, null, null, null, null, ButtonContentLambda.lowerTextButtonLabel, $composer7, 805306374, 510);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                } else {
                    $composer7.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            // Cases 6 to 8 build SetSelectedAction with numbers 11, 16 and 20, each taking its
            // label from its own singletons holder.
            case 6:
                Composer $composer8 = (Composer) $composer;
                int $dirty7 = ((Number) $force).intValue();
                if ((($dirty7 & 3) == 2 && $composer8.getSkipping()) == false) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(-144563298, $dirty7, -1, "com.example.phone.store.HudThemeManagePage.<anonymous>.<anonymous> (HudThemeManagePage.kt:318)");
                    }
                    $composer8.startReplaceableGroup(1399171206);
                    Object it$iv7 = $composer8.rememberedValue();
                    if (it$iv7 == Composer.Companion.getEmpty()) {
                        it$iv7 = new SetSelectedAction(11, this.$onDismiss);
                        $composer8.updateRememberedValue(it$iv7);
                    }
                    Function0 actionCallback7 = (Function0) it$iv7;
                    $composer8.endReplaceableGroup();
                    ButtonKt.TextButton(actionCallback7, null, false, null, null, null, null, null, null, ComposableSingletons$HudThemeManagePageKt.textButtonLabel, $composer8, 805306374, 510);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                } else {
                    $composer8.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            case 7:
                Composer $composer9 = (Composer) $composer;
                int $dirty8 = ((Number) $force).intValue();
                if ((($dirty8 & 3) == 2 && $composer9.getSkipping()) == false) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(2013489544, $dirty8, -1, "com.example.phone.store.KbManageDialog.<anonymous>.<anonymous> (KbManageDialog.kt:286)");
                    }
                    $composer9.startReplaceableGroup(1479331684);
                    Object it$iv8 = $composer9.rememberedValue();
                    if (it$iv8 == Composer.Companion.getEmpty()) {
                        it$iv8 = new SetSelectedAction(16, this.$onDismiss);
                        $composer9.updateRememberedValue(it$iv8);
                    }
                    Function0 actionCallback8 = (Function0) it$iv8;
                    $composer9.endReplaceableGroup();
                    ButtonKt.TextButton(actionCallback8, null, false, null, null, null, null, null, null, ComposableSingletons$KbManageDialogKt.textButtonLabel, $composer9, 805306374, 510);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                } else {
                    $composer9.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            case 8:
                Composer $composer10 = (Composer) $composer;
                int $dirty9 = ((Number) $force).intValue();
                if ((($dirty9 & 3) == 2 && $composer10.getSkipping()) == false) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(1024204273, $dirty9, -1, "com.example.phone.store.LocalModelPage.<anonymous>.<anonymous> (LocalModelPage.kt:873)");
                    }
                    $composer10.startReplaceableGroup(-1122457011);
                    Object it$iv9 = $composer10.rememberedValue();
                    if (it$iv9 == Composer.Companion.getEmpty()) {
                        it$iv9 = new SetSelectedAction(20, this.$onDismiss);
                        $composer10.updateRememberedValue(it$iv9);
                    }
                    Function0 actionCallback9 = (Function0) it$iv9;
                    $composer10.endReplaceableGroup();
                    ButtonKt.TextButton(actionCallback9, null, false, null, null, null, null, null, null, ComposableSingletons$LocalModelPageKt.textButtonLabel, $composer10, 805306374, 510);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                } else {
                    $composer10.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            // Reached for any selector outside 0 to 8; builds SetFlagAction with number 7.
            default:
                Composer $composer11 = (Composer) $composer;
                int $dirty10 = ((Number) $force).intValue();
                if ((($dirty10 & 3) == 2 && $composer11.getSkipping()) == false) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(65946204, $dirty10, -1, "com.example.phone.store.SkillsManagePage.<anonymous> (SkillsManagePage.kt:308)");
                    }
                    $composer11.startReplaceableGroup(-460300554);
                    Object it$iv10 = $composer11.rememberedValue();
                    if (it$iv10 == Composer.Companion.getEmpty()) {
                        it$iv10 = new SetFlagAction(7, this.$onDismiss);
                        $composer11.updateRememberedValue(it$iv10);
                    }
                    Function0 actionCallback10 = (Function0) it$iv10;
                    $composer11.endReplaceableGroup();
                    ButtonKt.TextButton(actionCallback10, null, false, null, null, null, null, null, null, ComposableSingletons$SkillsManagePageKt.textButtonLabel, $composer11, 805306374, 510);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                } else {
                    $composer11.skipToGroupEnd();
                }
                return Unit.INSTANCE;
        }
    }
}
