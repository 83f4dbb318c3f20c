/*
 * Composable lambda whose kind picks one of three bodies, each with the same skip check and
 * optional tracing. Kind 0 wraps sponsor dialog content in AppText.dialogBody. Kind 1 draws a
 * TextButton whose click handler is a remembered ChatActionTask. Any other kind draws the demo
 * screen for the activity passed as the context, with a remembered close handler. The three Object
 * fields hold different types for each kind and are cast back in each branch, so the instance must
 * be built with the matching types or the casts throw.
 */
package app.settings;

import android.content.Context;

import androidx.compose.material3.ButtonKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.internal.ComposableLambdaKt;

import com.belvidex.phone.aiui.AiuiDemoActivity;

import aiui.AiuiDemoKt;

import app.chat.ChatActionTask;
import app.chat.SwitchTask;
import app.store.SingletonLambdas;
import app.text.AppText;

import java.io.File;

public final class SettingsComposable implements kotlin.jvm.functions.Function2 {
    // Selects which composable content this lambda renders
    public final int kind;
    public final Context $this_apply;
    public final Object $wavDir;
    public final Object $wavFile;
    public final Object $wakeWord;

    /**
     * General constructor; the three Object arguments land in $wavDir, $wavFile and $wakeWord, in
     * that order.
     */
    public SettingsComposable(Context context, Object obj, Object obj2, Object obj3, int i) {
        this.kind = i;
        this.$this_apply = context;
        this.$wavDir = obj;
        this.$wavFile = obj2;
        this.$wakeWord = obj3;
    }

    /**
     * Builds the kind 1 button. The String goes into $wakeWord and the two states into $wavDir and
     * $wavFile, which matches the casts in case 1.
     */
    public SettingsComposable(Context context, String str, MutableState mutableState, MutableState mutableState2) {
        this.kind = 1;
        this.$this_apply = context;
        this.$wakeWord = str;
        this.$wavDir = mutableState;
        this.$wavFile = mutableState2;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.kind) {
            case 0: {
                Composer composer = (Composer) obj;
                int intValue = ((Number) obj2).intValue();
                // Low bits equal to 2 mean no input is known to have changed. Together with
                // getSkipping, this lets Compose keep the previous output and skip the whole body.
                if ((intValue & 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(-217280149, intValue, -1, "com.belvidex.phone.settings.SponsorDialog.<anonymous> (SettingsScreen.kt:369)");
                    }
                    // For kind 0, all three Object fields are MutableState. They reach
                    // SponsorDialogContent in a different order from the fields: $wavDir first,
                    // then $wavFile, then $wakeWord.
                    MutableState mutableState = (MutableState) this.$wavFile;
                    MutableState mutableState2 = (MutableState) this.$wakeWord;
                    Context context = this.$this_apply;
                    MutableState mutableState3 = (MutableState) this.$wavDir;
                    // The content is wrapped under a fixed key, so Compose keeps the same lambda
                    // across recompositions.
                    AppText.dialogBody(null, ComposableLambdaKt.composableLambda(composer, 899655998, true, new SponsorDialogContent(context, mutableState3, mutableState, mutableState2)), composer, 48);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                }
                return kotlin.Unit.INSTANCE;
            }
            case 1: {
                Composer composer = (Composer) obj;
                int intValue = ((Number) obj2).intValue();
                if ((intValue & 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(-1333007398, intValue, -1, "com.belvidex.phone.store.SkillsManagePage.<anonymous> (SkillsManagePage.kt:298)");
                    }
                    composer.startReplaceableGroup(-460315079);
                    Context context = this.$this_apply;
                    // The handler is rebuilt only when the context instance or the string changes,
                    // or when nothing is remembered yet. The two MutableState fields are not keys,
                    // so a different state object alone keeps the old handler.
                    boolean changedInstance = composer.changedInstance(context);
                    String str = (String) this.$wakeWord;
                    boolean changed = changedInstance | composer.changed(str);
                    Object rememberedValue = composer.rememberedValue();
                    if (changed || rememberedValue == Composer.Companion.getEmpty()) {
                        MutableState mutableState = (MutableState) this.$wavDir;
                        MutableState mutableState2 = (MutableState) this.$wavFile;
                        rememberedValue = new ChatActionTask(context, str, mutableState, mutableState2, 14);
                        composer.updateRememberedValue(rememberedValue);
                    }
                    kotlin.jvm.functions.Function0 onClick = (kotlin.jvm.functions.Function0) rememberedValue;
                    composer.endReplaceableGroup();
                    // The label is the shared SingletonLambdas.buttonLabel, so onClick is the only
                    // part that varies between instances.
                    ButtonKt.TextButton(onClick, null, false, null, null, null, null, null, null, SingletonLambdas.buttonLabel, composer, 805306368, 510);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                }
                return kotlin.Unit.INSTANCE;
            }
            default: {
                Composer composer = (Composer) obj;
                int intValue = ((Number) obj2).intValue();
                if ((intValue & 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(814887539, intValue, -1, "com.belvidex.phone.aiui.AiuiDemoActivity.onCreate.<anonymous> (AiuiDemoActivity.kt:102)");
                    }
                    composer.startReplaceableGroup(304520817);
                    // In this branch the context must be the activity itself. The close handler is
                    // remembered against that instance and rebuilt only when the activity object
                    // changes.
                    AiuiDemoActivity aiuiDemoActivity = (AiuiDemoActivity) this.$this_apply;
                    boolean changed = composer.changed(aiuiDemoActivity);
                    Object rememberedValue = composer.rememberedValue();
                    if (changed || rememberedValue == Composer.Companion.getEmpty()) {
                        rememberedValue = new SwitchTask(aiuiDemoActivity, 11);
                        composer.updateRememberedValue(rememberedValue);
                    }
                    kotlin.jvm.functions.Function0 onClose = (kotlin.jvm.functions.Function0) rememberedValue;
                    composer.endReplaceableGroup();
                    String str = (String) this.$wakeWord;
                    // Here $wavDir is a File and $wavFile and $wakeWord are Strings, passed in
                    // that order after the activity.
                    AiuiDemoKt.AiuiDemoScreen((AiuiDemoActivity) this.$this_apply, (File) this.$wavDir, (String) this.$wavFile, str, onClose, composer, 0);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                }
                return kotlin.Unit.INSTANCE;
            }
        }
    }
}
