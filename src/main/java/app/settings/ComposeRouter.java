/*
 * Replays one of nine screen-level composables that share a (Function0, Composer, int) signature,
 * picking the target by kind. Every arm takes the Composer from invoke's first argument, unboxes
 * and ignores the second, and derives fresh flags from the stored ones, so one class can serve all
 * targets with the same three fields.
 */
package app.settings;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import app.store.HudThemeManagePageKt;
import app.store.KbEmbeddingUi;
import app.store.ProactivePanel2;
import app.store.SessionTraceDialog2;

import kotlin.Unit;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function0;

/**
 * Restart lambda that recomposes one of several screens, chosen by kind.
 */
public final class ComposeRouter implements Function2 {
    /**
     * 0 actionButton, 1 localExecScreen, 2 brewActionBar, 3 brewInstallPanel, 4 themeManagePage, 5
     * SemanticIndexSection, 6 KbManageDialog, 7 showProactivePanel; every other value, including
     * negatives and 8 or more, falls to the default arm and shows sessionTraceDialog.
     */
    public final int kind;
    /**
     * The same Function0 is handed unchanged to whichever target kind selects; this class never
     * invokes it itself.
     */
    public final Function0 content;
    public final int flags;

    /**
     * Argument order is flags, kind, content, unlike the field order, so callers must pass the
     * flags first.
     */
    public ComposeRouter(int flags, int kind, Function0 content) {
        this.kind = kind;
        this.content = content;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.kind) {
            case 0: {
                Composer composer = (Composer) obj;
                ((Integer) obj2).intValue();
                // Each arm sets bit 0 of the stored flags before updateChangedFlags, as here; for
                // example stored flags 6 become 7 before the call.
                int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
                FileManagerStateKt.actionButton(this.content, composer, updateChangedFlags);
                return Unit.INSTANCE;
            }
            case 1: {
                Composer composer = (Composer) obj;
                ((Integer) obj2).intValue();
                int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
                LocalExecScreenKt.localExecScreen(this.content, composer, updateChangedFlags);
                return Unit.INSTANCE;
            }
            case 2: {
                Composer composer = (Composer) obj;
                ((Integer) obj2).intValue();
                int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
                // Kinds 2 and 3 both target BrewImage, the action bar and the install panel
                // respectively.
                BrewImage.brewActionBar(this.content, composer, updateChangedFlags);
                return Unit.INSTANCE;
            }
            case 3: {
                Composer composer = (Composer) obj;
                ((Integer) obj2).intValue();
                int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
                BrewImage.brewInstallPanel(this.content, composer, updateChangedFlags);
                return Unit.INSTANCE;
            }
            case 4: {
                Composer composer = (Composer) obj;
                ((Integer) obj2).intValue();
                int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
                HudThemeManagePageKt.themeManagePage(this.content, composer, updateChangedFlags);
                return Unit.INSTANCE;
            }
            case 5: {
                Composer composer = (Composer) obj;
                ((Integer) obj2).intValue();
                int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
                // Kinds 5 and 6 both draw from KbEmbeddingUi with the same content lambda.
                KbEmbeddingUi.SemanticIndexSection(this.content, composer, updateChangedFlags);
                return Unit.INSTANCE;
            }
            case 6: {
                Composer composer = (Composer) obj;
                ((Integer) obj2).intValue();
                int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
                KbEmbeddingUi.KbManageDialog(this.content, composer, updateChangedFlags);
                return Unit.INSTANCE;
            }
            case 7: {
                Composer composer = (Composer) obj;
                ((Integer) obj2).intValue();
                int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
                ProactivePanel2.showProactivePanel(this.content, composer, updateChangedFlags);
                return Unit.INSTANCE;
            }
            default: {
                Composer composer = (Composer) obj;
                ((Integer) obj2).intValue();
                int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
                SessionTraceDialog2.sessionTraceDialog(this.content, composer, updateChangedFlags);
                return Unit.INSTANCE;
            }
        }
    }
}
