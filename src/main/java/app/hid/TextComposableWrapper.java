/*
 * Keeps the arguments of either a GamepadUi.tabChip call or a SectionTextKt.sectionText call so a
 * recompose scope can run it again. kind picks the target, and the same int fields mean different
 * things for each kind.
 */
package app.hid;

import app.store.SectionTextKt;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

// Restart lambda that re-invokes tabChip or sectionText with updated change flags
public final class TextComposableWrapper implements kotlin.jvm.functions.Function2 {
    /**
     * The callback constructor sets 0 and the Modifier constructor sets 1; invoke sends every
     * value other than 0 to sectionText.
     */
    public final int kind;
    public final int changed;
    public final int changed1;
    public final Object action;
    public final String text;
    public final int flags;

    /**
     * For kind 0, changed and changed1 are ordinary int arguments to tabChip, and flags is its
     * changed mask.
     */
    public TextComposableWrapper(int changed, int changed1, int flags, kotlin.jvm.functions.Function0 action,
            String text) {
        this.kind = 0;
        this.text = text;
        this.changed = changed;
        this.changed1 = changed1;
        this.action = action;
        this.flags = flags;
    }

    /**
     * Sets kind 1. The Modifier goes into action, so action holds either a kotlin.jvm.functions.Function0 or a Modifier,
     * depending on kind.
     */
    public TextComposableWrapper(String title, Modifier modifier, int changed, int changed1, int flags) {
        this.kind = 1;
        this.text = title;
        this.action = modifier;
        this.changed = changed;
        this.changed1 = changed1;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Integer) obj2).intValue();
        switch (this.kind) {
            case 0: {
                int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
                GamepadUi.tabChip(this.text, this.changed, this.changed1, (kotlin.jvm.functions.Function0) this.action, composer, updateChangedFlags);
                return kotlin.Unit.INSTANCE;
            }
            default: {
                // For kind 1, the mask comes from changed1 with its lowest bit set, changed is
                // passed as an ordinary argument, and flags goes last, after the composer.
                int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changed1 | 1);
                SectionTextKt.sectionText(this.text, (Modifier) this.action, this.changed, composer, updateChangedFlags, this.flags);
                return kotlin.Unit.INSTANCE;
            }
        }
    }
}
