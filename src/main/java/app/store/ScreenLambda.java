package app.store;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import com.belvidex.phone.app.LabApplication;

import kotlin.Unit;
import floating.FloatRounding;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import host.ToolsScreen;
import app.hudtheme.HudThemeUtils;

/**
 * Restart block for one page composable. Every kind passes the same application and callback, and
 * kinds above 6 all show the floating page.
 */
public final class ScreenLambda implements Function2 {
    public final LabApplication application;
    public final Function0 content;
    public final int changed;
    public final int kind;

    public ScreenLambda(LabApplication labApplication, Function0 actionCallback, int i, int i2) {
        this.kind = i2;
        this.application = labApplication;
        this.content = actionCallback;
        this.changed = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Kind picks which page to recompose. Each branch ignores the incoming flag and sets bit 1
        // on the captured flags, which forces that page to recompose with unchanged arguments.
        switch (this.kind) {
            case 0:
                Composer composer = (Composer) obj;
                ((Integer) obj2).intValue();
                // Kinds 0 and 4 both call into HudThemeUtils, with different pages.
                HudThemeUtils.agentSectionPage(this.application, this.content, composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                return Unit.INSTANCE;
            case 1:
                Composer composer2 = (Composer) obj;
                ((Integer) obj2).intValue();
                AiuiManagePageKt.AiuiManagePage(this.application, this.content, composer2, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                return Unit.INSTANCE;
            case 2:
                Composer composer3 = (Composer) obj;
                ((Integer) obj2).intValue();
                // Kind 2 shows the ListUtils section.
                ListUtils.listSection(this.application, this.content, composer3, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                return Unit.INSTANCE;
            case 3:
                Composer composer4 = (Composer) obj;
                ((Integer) obj2).intValue();
                McpServersPageKt.McpServersPage(this.application, this.content, composer4, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                return Unit.INSTANCE;
            case 4:
                Composer composer5 = (Composer) obj;
                ((Integer) obj2).intValue();
                HudThemeUtils.providerManagePage(this.application, this.content, composer5, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                return Unit.INSTANCE;
            case 5:
                Composer composer6 = (Composer) obj;
                ((Integer) obj2).intValue();
                SkillsManageScreen.skillsManagePage(this.application, this.content, composer6, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                return Unit.INSTANCE;
            case 6:
                Composer composer7 = (Composer) obj;
                ((Integer) obj2).intValue();
                // Kind 6 calls ToolsScreen, not a class in this package.
                ToolsScreen.showToolsManagePage(this.application, this.content, composer7, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                return Unit.INSTANCE;
            default:
                Composer composer8 = (Composer) obj;
                ((Integer) obj2).intValue();
                FloatRounding.showFloatingPage(this.application, this.content, composer8, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                return Unit.INSTANCE;
        }
    }
}
