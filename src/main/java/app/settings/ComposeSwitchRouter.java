/*
 * Replays one of five text composables that share a (String, long, Composer, int) signature,
 * chosen by kind, with bodyText as the fallback. The stored text and long are forwarded unchanged,
 * the Composer comes from invoke's first argument, and the change flags are rebuilt from the
 * stored value.
 */
package app.settings;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import app.text.AppText;

import app.store.ToolsModuleKt;

import kotlin.Unit;

import kotlin.jvm.functions.Function2;

/**
 * Restart lambda that recomposes one of several text composables, chosen by kind.
 */
public final class ComposeSwitchRouter implements Function2 {
    /**
     * 0 labelText, 1 brewStatusLine, 2 sectionLabel, 3 captionText; any other value, negatives
     * included, reaches bodyText.
     */
    public final int kind;
    public final String text;
    /**
     * Passed as the long second argument of every target; this class does nothing else with it.
     */
    public final long timeout;
    public final int flags;

    /**
     * Parameters arrive as timeout, text, flags, kind, which differs from the field order.
     */
    public ComposeSwitchRouter(long timeout, String text, int flags, int kind) {
        this.kind = kind;
        this.text = text;
        this.timeout = timeout;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.kind) {
            case 0: {
                Composer composer = (Composer) obj;
                ((Integer) obj2).intValue();
                // Bit 0 is ORed in before updateChangedFlags in every arm; the boxed int from
                // invoke is only unboxed, never used.
                int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
                String label = this.text;
                FileManagerStateKt.labelText(label, this.timeout, composer, updateChangedFlags);
                return Unit.INSTANCE;
            }
            case 1: {
                Composer composer = (Composer) obj;
                ((Integer) obj2).intValue();
                int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
                String label = this.text;
                BrewImage.brewStatusLine(label, this.timeout, composer, updateChangedFlags);
                return Unit.INSTANCE;
            }
            case 2: {
                Composer composer = (Composer) obj;
                ((Integer) obj2).intValue();
                int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
                String label = this.text;
                ToolsModuleKt.sectionLabel(label, this.timeout, composer, updateChangedFlags);
                return Unit.INSTANCE;
            }
            case 3: {
                Composer composer = (Composer) obj;
                ((Integer) obj2).intValue();
                int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
                String label = this.text;
                AppText.captionText(label, this.timeout, composer, updateChangedFlags);
                return Unit.INSTANCE;
            }
            default: {
                Composer composer = (Composer) obj;
                ((Integer) obj2).intValue();
                int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
                String label = this.text;
                AppText.bodyText(label, this.timeout, composer, updateChangedFlags);
                return Unit.INSTANCE;
            }
        }
    }
}
