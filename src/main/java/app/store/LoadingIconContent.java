/*
 * Shows a small spinner while a loading state is true, and otherwise an add icon tinted by a
 * second boolean state. Both MutableStates are read during composition, so a change to either one
 * makes Compose run this body again.
 */
package app.store;

import androidx.compose.compiled.SizeKt;
import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.filled.AddKt;
import androidx.compose.compiled.IconKt;
import androidx.compose.compiled.ProgressIndicatorKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.MutableState;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.vector.ImageVector;
import androidx.compose.ui.unit.Dp;

import app.text.AppColors;
import kotlin.jvm.functions.Function2;
import kotlin.Unit;

public final class LoadingIconContent implements Function2 {
    public final MutableState $isLoading$delegate;
    public final MutableState $isLiked$delegate;

    public LoadingIconContent(MutableState mutableState, MutableState mutableState2) {
        this.$isLoading$delegate = mutableState;
        this.$isLiked$delegate = mutableState2;
    }

    @Override
    public final Object invoke(Object $composer, Object $changed) {
        Composer $composer2 = (Composer) $composer;
        int $dirty = ((Number) $changed).intValue();
        // Skipped only when the low two flag bits equal 2 and the composer allows skipping;
        // otherwise the body reads the states.
        if ((($dirty & 3) == 2 && $composer2.getSkipping()) == false) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-1860121004, $dirty, -1, "com.example.phone.store.ChatModule.<anonymous>.<anonymous>.<anonymous>.<anonymous> (ChatScreen.kt:2243)");
            }
            if (((Boolean) this.$isLoading$delegate.getValue()).booleanValue()) {
                // Each branch has its own group key, so switching between spinner and icon
                // replaces the content rather than reusing the other branch's slots.
                $composer2.startReplaceableGroup(-996525665);
                // The spinner is 16 dp square, drawn in the active color with a 2 dp stroke.
                ProgressIndicatorKt.CircularProgressIndicator_LxG7B9w(SizeKt.size_3ABfNKs(Modifier.Companion, 16f), AppColors.getActiveColor(), 2f, 0L, 0, $composer2, 390, 24);
                $composer2.endReplaceableGroup();
            } else {
                $composer2.startReplaceableGroup(-996235722);
                ImageVector phoneAddIcon = AddKt.getAdd(Icons.Filled.INSTANCE);
                // Tint example: liked true gives the active color and false gives the inactive
                // one. The liked state is read only when not loading.
                long iconColor = ((Boolean) this.$isLiked$delegate.getValue()).booleanValue() ? AppColors.getActiveColor() : AppColors.getInactiveColor();
                IconKt.Icon_ww6aTOc(phoneAddIcon, (String) null, SizeKt.size_3ABfNKs(Modifier.Companion, 18f), iconColor, $composer2, 432, 0);
                $composer2.endReplaceableGroup();
            }
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            $composer2.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
