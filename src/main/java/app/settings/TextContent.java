/*
 * Recomposition callback shared by two composables, each taking a long, a string and two more
 * values. Kind 0 redraws SettingsScreenKt.cardHeader with an icon and two strings. Any other kind
 * redraws KbEmbeddingUi.render with two callbacks. The two Object fields hold an ImageVector and a
 * String for kind 0, or two Function0 callbacks otherwise, and are cast back in each branch.
 */
package app.settings;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.graphics.vector.ImageVector;

import app.store.KbEmbeddingUi;

public final class TextContent implements kotlin.jvm.functions.Function2 {
    // 0 renders a card header, 1 renders the embedding row
    public final int kind;
    public final long $requestInsightsMs;
    public final String $text;
    public final Object $title;
    public final Object $textWhenEmpty;
    public final int $$dirty;

    /**
     * Embedding-row constructor: kind is fixed at 1, and both Object fields receive callbacks.
     */
    public TextContent(long j, String str, kotlin.jvm.functions.Function0 action, kotlin.jvm.functions.Function0 action2, int i) {
        this.kind = 1;
        this.$requestInsightsMs = j;
        this.$text = str;
        this.$title = action;
        this.$textWhenEmpty = action2;
        this.$$dirty = i;
    }

    /**
     * Card-header constructor: kind is fixed at 0, $title gets the icon and $textWhenEmpty gets
     * the second string.
     */
    public TextContent(ImageVector imageVector, long j, String str, String str2, int i) {
        this.kind = 0;
        this.$title = imageVector;
        this.$requestInsightsMs = j;
        this.$text = str;
        this.$textWhenEmpty = str2;
        this.$$dirty = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.kind) {
            case 0: {
                Composer composer = (Composer) obj;
                ((Integer) obj2).intValue();
                int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.$$dirty | 1);
                SettingsScreenKt.cardHeader((ImageVector) this.$title, this.$requestInsightsMs, this.$text, (String) this.$textWhenEmpty, composer, updateChangedFlags);
                return kotlin.Unit.INSTANCE;
            }
            default: {
                Composer composer = (Composer) obj;
                ((Integer) obj2).intValue();
                int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.$$dirty | 1);
                // Every nonzero kind reaches this branch, but only the constructor that fixes kind
                // at 1 produces one.
                KbEmbeddingUi.render(this.$requestInsightsMs, this.$text, (kotlin.jvm.functions.Function0) this.$title, (kotlin.jvm.functions.Function0) this.$textWhenEmpty, composer, updateChangedFlags);
                return kotlin.Unit.INSTANCE;
            }
        }
    }
}
