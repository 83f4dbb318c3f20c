/*
 * Composable content that draws a Material3 Button. Its click handler is a ChatScreenAction built
 * from the context, preferences, launcher and two state holders. The handler is cached in the
 * composition and rebuilt only when the context, prefs or launcher instance changes. The button's
 * label comes from ComposeComponents2, which is bound to the selected state.
 */
package app.store;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.compose.material3.ButtonKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.internal.ComposableLambdaKt;

import app.glasses2.ChatScreenAction;
import activity.ActivityLauncher;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.Unit;

public final class ChatButtonContent implements Function2 {
    public final Context context;
    public final SharedPreferences prefs;
    public final ActivityLauncher launcher;
    public final MutableState selected;
    public final MutableState dialogState;

    public ChatButtonContent(Context context, SharedPreferences prefs, MutableState selected, MutableState dialogState, ActivityLauncher launcher) {
        this.context = context;
        this.prefs = prefs;
        this.launcher = launcher;
        this.selected = selected;
        this.dialogState = dialogState;
    }

    @Override
    public final Object invoke(Object o, Object o1) {
        Composer composer = (Composer) o;
        int $changed = ((Number) o1).intValue();
        // If the low two bits of the changed mask equal 2 and the composer allows skipping, the
        // body is skipped and the earlier output is kept.
        if (($changed & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(305508415, $changed, -1, "com.demoapp.phone.store.ChatModule.<anonymous> (ChatScreen.kt:2522)");
            }
            composer.startReplaceableGroup(-2050729602);
            // selected and dialogState are not compared here. A new state object on its own
            // therefore does not rebuild the cached action, which keeps the holders it was created
            // with.
            boolean invalid$iv = (composer.changedInstance(this.context) | composer.changedInstance(this.prefs)) | composer.changedInstance(this.launcher);
            Object it$iv = composer.rememberedValue();
            // An Empty remembered value means nothing has been cached yet, as on the first
            // composition.
            if (invalid$iv || it$iv == Composer.Companion.getEmpty()) {
                final Context context = this.context;
                final MutableState dialogState = this.dialogState;
                final SharedPreferences prefs = this.prefs;
                final ActivityLauncher activityLauncher = this.launcher;
                final MutableState selected = this.selected;
                it$iv = new ChatScreenAction(context, prefs, selected, dialogState, activityLauncher);
                composer.updateRememberedValue(it$iv);
            }
            Function0 clickAction2 = (Function0) it$iv;
            composer.endReplaceableGroup();
            MutableState selected2 = this.selected;
            // The label is a composable lambda wrapping ComposeComponents2 with mode 0 and the
            // selected state. The cached action is the click handler.
            ButtonKt.Button(clickAction2, null, false, null, null, null, null, null, null, ComposableLambdaKt.composableLambda(composer, 1738431535, true, new ComposeComponents2(0, selected2)), composer, 805306368, 510);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
        return Unit.INSTANCE;
    }
}
