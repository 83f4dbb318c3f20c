/*
 * Composable content for the mirror activity, selected by page. Page 0 shows either the prompt
 * screen or the mirror screen, depending on the controller's promptVisible state; any other page
 * wraps a MirrorContent lambda in AppColors.Provide. Every state is read from the activity's
 * controller during composition, so a change to any of them recomposes this content. Callbacks are
 * held in remembered slots and rebuilt only when the activity instance changes, so their identity
 * stays the same across recompositions.
 */
package app.mirror;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.internal.ComposableLambdaKt;

import app.callbacks.SwitchFunction3;
import app.chat.MultiActionCallback;
import app.text.AppColors;
import app.timer.InputMode;

import com.belvidex.phone.mirror.ScreenMirrorActivity;

public final class ScreenMirrorContent implements kotlin.jvm.functions.Function2 {
    public final int page;
    public final ScreenMirrorActivity activity;

    public ScreenMirrorContent(ScreenMirrorActivity screenMirrorActivity, int i) {
        this.page = i;
        this.activity = screenMirrorActivity;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // page is fixed at construction: 0 selects the inner screen content, and every other value
        // selects the outer wrapper.
        switch (this.page) {
            case 0:
                Composer composer = (Composer) obj;
                int changedFlags = ((Number) obj2).intValue();
                // The body runs unless the low two bits are 2, meaning nothing changed, and the
                // composer also allows skipping.
                if ((changedFlags & 3) != 2 || !composer.getSkipping()) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(-877485510, changedFlags, -1, "com.belvidex.phone.mirror.ScreenMirrorActivity.onCreate.<anonymous>.<anonymous>.<anonymous> (ScreenMirrorActivity.kt:95)");
                    }
                    ScreenMirrorActivity screenMirrorActivity = this.activity;
                    // promptVisible picks one of two branches. Each branch sits in its own
                    // replaceable group with a distinct key, so remembered slots from one branch
                    // are never reused by the other when the flag flips.
                    if (((Boolean) screenMirrorActivity.getController().promptVisible.getValue()).booleanValue()) {
                        composer.startReplaceableGroup(152459768);
                        String title = (String) screenMirrorActivity.getController().title.getValue();
                        composer.startReplaceableGroup(1113301331);
                        // A new callback is built only when the activity instance changed or the
                        // slot is still empty on first composition. Otherwise the stored one is
                        // reused.
                        boolean changedInstance = composer.changedInstance(screenMirrorActivity);
                        Object remembered = composer.rememberedValue();
                        Object empty = Composer.Companion.getEmpty();
                        if ((!changedInstance) && remembered != empty) {
                        } else {
                            // MirrorAction kinds 2 and 3 become the prompt's first and second
                            // callbacks, in the order that PromptScreen receives them.
                            remembered = new MirrorAction(screenMirrorActivity, 2);
                            composer.updateRememberedValue(remembered);
                        }
                        kotlin.jvm.functions.Function0 clickAction = (kotlin.jvm.functions.Function0) remembered;
                        composer.endReplaceableGroup();
                        composer.startReplaceableGroup(1113303393);
                        boolean changedInstance2 = composer.changedInstance(screenMirrorActivity);
                        Object remembered2 = composer.rememberedValue();
                        Object empty2 = Composer.Companion.getEmpty();
                        if ((!changedInstance2) && remembered2 != empty2) {
                        } else {
                            remembered2 = new MirrorAction(screenMirrorActivity, 3);
                            composer.updateRememberedValue(remembered2);
                        }
                        kotlin.jvm.functions.Function0 clickAction2 = (kotlin.jvm.functions.Function0) remembered2;
                        composer.endReplaceableGroup();
                        // Passing 0 as the changed mask leaves PromptScreen to compare its own
                        // arguments.
                        ComposeButtons.PromptScreen(title, clickAction, clickAction2, composer, 0);
                        composer.endReplaceableGroup();
                    } else {
                        composer.startReplaceableGroup(152787128);
                        // The mirror branch reads nine controller states here. Reading them in
                        // this scope subscribes it to each one, so a change in any of them runs
                        // the whole MirrorScreen call again.
                        String title = (String) screenMirrorActivity.getController().title.getValue();
                        boolean showOverlay = ((Boolean) screenMirrorActivity.getController().showOverlay.getValue()).booleanValue();
                        boolean muted = ((Boolean) screenMirrorActivity.getController().muted.getValue()).booleanValue();
                        float scale = ((Number) screenMirrorActivity.getController().scale.getValue()).floatValue();
                        float rotation = ((Number) screenMirrorActivity.getController().rotation.getValue()).floatValue();
                        float alpha = ((Number) screenMirrorActivity.getController().alpha.getValue()).floatValue();
                        InputMode inputMode = (InputMode) screenMirrorActivity.getController().inputMode.getValue();
                        // getIntValue reads the int states without boxing.
                        int width = screenMirrorActivity.getController().width.getIntValue();
                        int height = screenMirrorActivity.getController().height.getIntValue();
                        // Three more remembered callbacks follow, each under its own group key and
                        // the same changedInstance check. They fill the click, three-argument and
                        // one-argument callback positions of MirrorScreen.
                        composer.startReplaceableGroup(1113328001);
                        boolean changedInstance3 = composer.changedInstance(screenMirrorActivity);
                        Object remembered3 = composer.rememberedValue();
                        Object empty3 = Composer.Companion.getEmpty();
                        if ((!changedInstance3) && remembered3 != empty3) {
                        } else {
                            remembered3 = new MirrorAction(screenMirrorActivity, 4);
                            composer.updateRememberedValue(remembered3);
                        }
                        kotlin.jvm.functions.Function0 clickAction3 = (kotlin.jvm.functions.Function0) remembered3;
                        composer.endReplaceableGroup();
                        composer.startReplaceableGroup(1113330730);
                        boolean changedInstance4 = composer.changedInstance(screenMirrorActivity);
                        Object remembered4 = composer.rememberedValue();
                        Object empty4 = Composer.Companion.getEmpty();
                        if ((!changedInstance4) && remembered4 != empty4) {
                        } else {
                            // SwitchFunction3 kind 3 supplies the three-argument callback in the
                            // onLongClick position of MirrorScreen.
                            remembered4 = new SwitchFunction3(screenMirrorActivity, 3);
                            composer.updateRememberedValue(remembered4);
                        }
                        kotlin.jvm.functions.Function3 modifierMaterializer = (kotlin.jvm.functions.Function3) remembered4;
                        composer.endReplaceableGroup();
                        composer.startReplaceableGroup(1113333762);
                        boolean changedInstance5 = composer.changedInstance(screenMirrorActivity);
                        Object remembered5 = composer.rememberedValue();
                        Object empty5 = Composer.Companion.getEmpty();
                        if ((!changedInstance5) && remembered5 != empty5) {
                        } else {
                            // MultiActionCallback kind 8 supplies the one-argument callback in the
                            // onStart position.
                            remembered5 = new MultiActionCallback(screenMirrorActivity, 8);
                            composer.updateRememberedValue(remembered5);
                        }
                        kotlin.jvm.functions.Function1 onStart = (kotlin.jvm.functions.Function1) remembered5;
                        composer.endReplaceableGroup();
                        // The argument order is the same one that MirrorSurfaceContent replays on
                        // recomposition; the two trailing zeros are the changed masks.
                        ComposeButtons.MirrorScreen(title, showOverlay, muted, scale, rotation, alpha, inputMode, width, height, clickAction3, modifierMaterializer, onStart, composer, 0, 0);
                        composer.endReplaceableGroup();
                    }
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                } else {
                    // Nothing changed and skipping is allowed, so the earlier output stays as it
                    // is.
                    composer.skipToGroupEnd();
                }
                return kotlin.Unit.INSTANCE;
            default:
                Composer composer2 = (Composer) obj;
                int changedFlags2 = ((Number) obj2).intValue();
                if ((changedFlags2 & 3) != 2 || !composer2.getSkipping()) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(46021048, changedFlags2, -1, "com.belvidex.phone.mirror.ScreenMirrorActivity.onCreate.<anonymous> (ScreenMirrorActivity.kt:93)");
                    }
                    // composableLambda remembers the wrapper in this composer under key
                    // 1974727455, so the same tracked instance survives recompositions. It is then
                    // handed to AppColors.Provide with null as the first argument.
                    AppColors.Provide(null, (kotlin.jvm.functions.Function2) ComposableLambdaKt.composableLambda(composer2, 1974727455, true, new MirrorContent(this.activity)), composer2, 48);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                } else {
                    composer2.skipToGroupEnd();
                }
                return kotlin.Unit.INSTANCE;
        }
    }
}
