/*
 * Serves eight unrelated composable bodies from one Function2 class: variant picks the body and
 * target supplies the single value it needs. Variant 0 draws the file manager screen, 1 a dialog
 * body over a list, and 2 a count label. Variants 3 to 6 draw delete-confirmation texts for a
 * session, group, theme and knowledge document, and any other value draws the browser page. Every
 * branch skips when the composer allows it, otherwise traces, composes and ends the trace. target
 * is cast to the type its branch expects, so a mismatched pair fails with ClassCastException when
 * composed.
 */
package app.filemanager.ui;

import app.glasses2.Theme;

import app.settings.VectorHit;

import app.store.ChatGroupMeta;
import app.store.ChatSessionMeta;

import app.agent.KnowledgeDocInfo;

import app.browser.BrowserWebContent;

import app.chat.SwitchTask;

import app.text.AppColors;
import app.text.AppText;

import android.content.Context;
import android.webkit.WebView;

import androidx.compose.compiled.TextKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.MutableIntState;
import androidx.compose.runtime.internal.ComposableLambdaKt;
import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt;
import androidx.compose.ui.res.StringResources_androidKt;
import androidx.compose.ui.unit.TextUnitKt;

import com.belvidex.phone.browser.BrowserActivity;
import com.belvidex.phone.filemanager.FileManagerActivity;

import java.util.List;

public final class ScreenContentLambda implements kotlin.jvm.functions.Function2 {
    // Selects which composable body this instance renders; target is its captured value
    public final int variant;
    public final Object target;

    public ScreenContentLambda(Object obj, int i) {
        this.variant = i;
        this.target = obj;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // The change flags are unboxed once for all branches; each branch casts obj to Composer
        // itself.
        int intValue = ((Number) obj2).intValue();
        switch (this.variant) {
            case 0:
                Composer composer = (Composer) obj;
                // Skipping happens only when the low two change bits equal 2 and getSkipping is
                // true; otherwise the branch composes.
                if ((intValue & 3) != 2 || !composer.getSkipping()) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(-954509670, intValue, -1, "com.belvidex.phone.filemanager.FileManagerActivity.onCreate.<anonymous> (FileManagerActivity.kt:608)");
                    }
                    // The context comes from LocalContext at this point of the composition, not
                    // from the activity. It is passed with the activity to FileManagerScreen,
                    // which AppColors.Provide wraps as a tracked composableLambda.
                    AppColors.Provide(null, (kotlin.jvm.functions.Function2) ComposableLambdaKt.composableLambda(composer, -934424621, true, new FileManagerScreen((FileManagerActivity) this.target, (Context) composer.consume(AndroidCompositionLocals_androidKt.getLocalContext()))), composer, 48);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                } else {
                    composer.skipToGroupEnd();
                }
                return kotlin.Unit.INSTANCE;
            case 1:
                if ((intValue & 3) != 2 || !((Composer) obj).getSkipping()) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(101471785, intValue, -1, "com.belvidex.phone.settings.ContributorsDialog.<anonymous> (SettingsScreen.kt:298)");
                    }
                    // The list in target is passed to VectorHit, which supplies the dialog body's
                    // content.
                    AppText.dialogBody(null, (kotlin.jvm.functions.Function3) ComposableLambdaKt.composableLambda((Composer) obj, 249440822, true, new VectorHit((List) this.target)), (Composer) obj, 48);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                } else {
                    ((Composer) obj).skipToGroupEnd();
                }
                return kotlin.Unit.INSTANCE;
            case 2:
                if ((intValue & 3) != 2 || !((Composer) obj).getSkipping()) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(517975520, intValue, -1, "com.belvidex.phone.store.AgentSectionPage.<anonymous> (AgentSectionPage.kt:293)");
                    }
                    // Reading getIntValue during composition subscribes this branch to the state,
                    // so a change recomposes it. For a value of 3, that 3 is the single format
                    // argument of agent_section_count, drawn at 14 sp in the secondary text
                    // colour.
                    TextKt.Text__4IGK_g(StringResources_androidKt.stringResource(R.string.agent_section_count, new Object[]{Integer.valueOf(((MutableIntState) this.target).getIntValue())}, (Composer) obj, 0), null, AppColors.secondaryTextColor(), TextUnitKt.getSp(14), null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, (Composer) obj, 3072, 0, 131058);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                } else {
                    ((Composer) obj).skipToGroupEnd();
                }
                return kotlin.Unit.INSTANCE;
            case 3:
                if ((intValue & 3) != 2 || !((Composer) obj).getSkipping()) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(-2126919416, intValue, -1, "com.belvidex.phone.store.ChatSessionsDialog.<anonymous>.<anonymous> (ChatSessionsDialog.kt:324)");
                    }
                    // The session title fills the one format argument of session_delete_confirm,
                    // drawn at 13 sp.
                    TextKt.Text__4IGK_g(StringResources_androidKt.stringResource(R.string.session_delete_confirm, new Object[]{((ChatSessionMeta) this.target).getTitle()}, (Composer) obj, 0), null, 0L, TextUnitKt.getSp(13), null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, (Composer) obj, 3072, 0, 131062);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                } else {
                    ((Composer) obj).skipToGroupEnd();
                }
                return kotlin.Unit.INSTANCE;
            case 4:
                if ((intValue & 3) != 2 || !((Composer) obj).getSkipping()) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(-1485674317, intValue, -1, "com.belvidex.phone.store.ChatSessionsDialog.<anonymous>.<anonymous> (ChatSessionsDialog.kt:395)");
                    }
                    // Same layout as the session branch, with the group name as the format
                    // argument of group_delete_confirm.
                    TextKt.Text__4IGK_g(StringResources_androidKt.stringResource(R.string.group_delete_confirm, new Object[]{((ChatGroupMeta) this.target).getName()}, (Composer) obj, 0), null, 0L, TextUnitKt.getSp(13), null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, (Composer) obj, 3072, 0, 131062);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                } else {
                    ((Composer) obj).skipToGroupEnd();
                }
                return kotlin.Unit.INSTANCE;
            case 5:
                if ((intValue & 3) != 2 || !((Composer) obj).getSkipping()) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(1563491515, intValue, -1, "com.belvidex.phone.store.HudThemeManagePage.<anonymous>.<anonymous> (HudThemeManagePage.kt:301)");
                    }
                    // The theme name is read straight from the public themeName field, and the
                    // text uses the secondary colour, as in the knowledge-document branch below.
                    TextKt.Text__4IGK_g(StringResources_androidKt.stringResource(R.string.hud_theme_delete_confirm, new Object[]{((Theme) this.target).themeName}, (Composer) obj, 0), null, AppColors.secondaryTextColor(), 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, (Composer) obj, 0, 0, 131066);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                } else {
                    ((Composer) obj).skipToGroupEnd();
                }
                return kotlin.Unit.INSTANCE;
            case 6:
                if ((intValue & 3) != 2 || !((Composer) obj).getSkipping()) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(834492709, intValue, -1, "com.belvidex.phone.store.KbManageDialog.<anonymous>.<anonymous> (KbManageDialog.kt:274)");
                    }
                    // The document name formats kb_doc_delete_confirm with the same styling
                    // arguments as the theme branch.
                    TextKt.Text__4IGK_g(StringResources_androidKt.stringResource(R.string.kb_doc_delete_confirm, new Object[]{((KnowledgeDocInfo) this.target).getName()}, (Composer) obj, 0), null, AppColors.secondaryTextColor(), 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, (Composer) obj, 0, 0, 131066);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                } else {
                    ((Composer) obj).skipToGroupEnd();
                }
                return kotlin.Unit.INSTANCE;
            // Every variant outside 0 to 6 lands here, including negative values, so the browser
            // page is also the fallback for unexpected values.
            default:
                Composer browserComposer = (Composer) obj;
                if ((intValue & 3) != 2 || !browserComposer.getSkipping()) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(-45602397, intValue, -1, "com.belvidex.phone.browser.BrowserActivity.onCreate.<anonymous> (BrowserActivity.kt:146)");
                    }
                    BrowserActivity browserActivity = (BrowserActivity) this.target;
                    WebView webView = browserActivity.getWebView();
                    // Reading the three state holders here ties this branch to them, so a new
                    // title, URL or loading flag recomposes the page. The casts accept a null
                    // String, but unboxing a null loading value throws NullPointerException.
                    String title = (String) browserActivity.pageTitle.getValue();
                    String url = (String) browserActivity.currentUrl.getValue();
                    boolean loading = ((Boolean) browserActivity.isLoading.getValue()).booleanValue();
                    // The replaceable group around the remember step keeps its slot in a fixed
                    // position. It must close with endReplaceableGroup before BrowserWebContent
                    // composes.
                    browserComposer.startReplaceableGroup(85965696);
                    boolean changed = browserComposer.changedInstance(browserActivity);
                    Object remembered = browserComposer.rememberedValue();
                    // A new SwitchTask with code 13 is built only on first composition or when the
                    // activity instance changes. Otherwise the stored one is reused, so
                    // BrowserWebContent receives the same Function0 across recompositions.
                    if (changed || remembered == Composer.Companion.getEmpty()) {
                        remembered = new SwitchTask(browserActivity, 13);
                        browserComposer.updateRememberedValue(remembered);
                    }
                    kotlin.jvm.functions.Function0 onAction = (kotlin.jvm.functions.Function0) remembered;
                    browserComposer.endReplaceableGroup();
                    // Receives the WebView, the state values read above and the remembered action.
                    BrowserWebContent.content(webView, title, url, loading, onAction, browserComposer, 0);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                } else {
                    browserComposer.skipToGroupEnd();
                }
                return kotlin.Unit.INSTANCE;
        }
    }
}
