/*
 * Composes one chat message row. invoke builds click callbacks for the message, derives two
 * display flags from shared MutableState values, and passes all of them to ComposeLogView.Content.
 * Each callback is created inside its own replaceable group and cached with rememberedValue. It is
 * rebuilt only when a captured dependency reports a change or the slot is still empty. The body
 * callback exists only for messages that are neither user nor status, the footer only for user
 * messages while voice is not loading, and actions only for failed messages; absent ones are
 * passed as null.
 */
package app.store;

import android.content.Context;

import androidx.compose.foundation.layout.ColumnScope;
import androidx.compose.foundation.lazy.LazyListState;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.MutableState;

import com.belvidex.phone.app.LabApplication;

import kotlinx.coroutines.CoroutineScope;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.Unit;
import ui.MessageStateAction;

public final class ChatModuleContent implements Function2 {
    public final ChatMessage session;
    public final ColumnScope columnScope;
    public final LabApplication app;
    public final CoroutineScope scope;
    public final LazyListState listState;
    public final Context context;
    public final boolean isEnabled;
    public final MutableState inputState;
    public final MutableState attachState;
    public final MutableState voiceState;
    public final MutableState sessionIdState;
    public final MutableState recordState;
    public final MutableState themeState;
    public final MutableState selectedState;
    public final MutableState listSelectState;

    public ChatModuleContent(ChatMessage session, ColumnScope columnScope, LabApplication app, CoroutineScope scope, LazyListState listState, Context context, boolean isEnabled, MutableState inputState, MutableState attachState, MutableState voiceState, MutableState sessionIdState, MutableState recordState, MutableState themeState, MutableState selectedState, MutableState listSelectState) {
        this.session = session;
        this.columnScope = columnScope;
        this.app = app;
        this.scope = scope;
        this.listState = listState;
        this.context = context;
        this.isEnabled = isEnabled;
        this.inputState = inputState;
        this.attachState = attachState;
        this.voiceState = voiceState;
        this.sessionIdState = sessionIdState;
        this.recordState = recordState;
        this.themeState = themeState;
        this.selectedState = selectedState;
        this.listSelectState = listSelectState;
    }

    @Override // functions.Function2
    public final Object invoke(Object composerArg, Object changedArg) {
        Function0 body;
        Function0 footer;
        Composer composer = (Composer) composerArg;
        int changedFlags = ((Number) changedArg).intValue();
        // The body is skipped only when the two low bits of the flags equal 2 and the composer
        // allows skipping. For example, flags 0 always compose, while flags 2 on a skipping pass
        // jump straight to the group end.
        if ((changedFlags & 3) != 2 || !composer.getSkipping()) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(1246726187, changedFlags, -1, "com.belvidex.phone.store.ChatModule.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (ChatScreen.kt:1591)");
            }
            composer.startReplaceableGroup(2020281566);
            ChatMessage chatMessage = this.session;
            boolean sessionChanged = composer.changedInstance(chatMessage);
            MutableState mutableState = this.inputState;
            Object remembered = composer.rememberedValue();
            // The header callback is keyed only on the message instance, so a different inputState
            // object alone does not rebuild it. Composer.Companion.getEmpty() marks a slot that
            // has never been filled, as on the first composition.
            if (sessionChanged || remembered == Composer.Companion.getEmpty()) {
                remembered = new MessageStateAction(1, chatMessage, mutableState);
                composer.updateRememberedValue(remembered);
            }
            Function0 header = (Function0) remembered;
            composer.endReplaceableGroup();
            // This outer group opens whether or not a body callback is made, so the conditional
            // inner group always sits inside the same structure. Every startReplaceableGroup here
            // must keep its matching endReplaceableGroup.
            composer.startReplaceableGroup(2020286261);
            boolean isUser = chatMessage.isUser();
            boolean isStatus = chatMessage.isStatus();
            CoroutineScope coroutineScope = this.scope;
            LabApplication labApplication = this.app;
            Function0 actions = null;
            if (!isUser && !isStatus) {
                composer.startReplaceableGroup(2020288377);
                // The four changed checks are joined with the non-short-circuit |, so each one
                // runs on every pass and records its slot even after an earlier check has already
                // returned true.
                boolean bodyChanged = composer.changed(this.columnScope) | composer.changedInstance(labApplication) | composer.changedInstance(coroutineScope) | composer.changedInstance(chatMessage);
                Object rememberedBody = composer.rememberedValue();
                if (bodyChanged || rememberedBody == Composer.Companion.getEmpty()) {
                    rememberedBody = new ChatSendAction(chatMessage, this.columnScope, this.scope, this.attachState, this.app);
                    composer.updateRememberedValue(rememberedBody);
                }
                body = (Function0) rememberedBody;
                composer.endReplaceableGroup();
            } else {
                body = null;
            }
            composer.endReplaceableGroup();
            // attachState is read as a nullable Long. A null or a different id gives false, so
            // showHeader is true only when, for example, the attached id is 42 and getId() is also
            // 42.
            Long attachedId = (Long) this.attachState.getValue();
            boolean showHeader = attachedId != null && attachedId.longValue() == chatMessage.getId();
            composer.startReplaceableGroup(2020305761);
            // The footer is offered only for non-status user messages while ChatScreenKt.isLoading
            // reports voiceState as not loading. Its cache key is the message alone.
            if (isUser && !isStatus && !ChatScreenKt.isLoading(this.voiceState)) {
                composer.startReplaceableGroup(2020308218);
                boolean footerChanged = composer.changedInstance(chatMessage);
                Object rememberedFooter = composer.rememberedValue();
                if (footerChanged || rememberedFooter == Composer.Companion.getEmpty()) {
                    rememberedFooter = new ChatSendAction(chatMessage, this.voiceState, this.sessionIdState, this.recordState, this.themeState);
                    composer.updateRememberedValue(rememberedFooter);
                }
                footer = (Function0) rememberedFooter;
                composer.endReplaceableGroup();
            } else {
                footer = null;
            }
            composer.endReplaceableGroup();
            // selectedState must hold a non-null Boolean, because the value is unboxed directly.
            boolean showFooter = ((Boolean) this.selectedState.getValue()).booleanValue();
            composer.startReplaceableGroup(2020317925);
            // Only failed messages get an actions callback; otherwise actions keeps its initial
            // null.
            if (chatMessage.getFailed()) {
                composer.startReplaceableGroup(2020319483);
                boolean appChanged = composer.changedInstance(labApplication);
                boolean dependenciesChanged = composer.changedInstance(coroutineScope) | appChanged | composer.changed(this.listState) | composer.changedInstance(this.context);
                boolean actionsChanged = composer.changedInstance(chatMessage) | dependenciesChanged;
                Object rememberedActions = composer.rememberedValue();
                if (actionsChanged || rememberedActions == Composer.Companion.getEmpty()) {
                    // The OpenImportAction constructor receives voiceState in its themeState
                    // position and listSelectState as its selectedState.
                    rememberedActions = new OpenImportAction(chatMessage, this.context, this.listState, this.voiceState, this.listSelectState, labApplication, coroutineScope);
                    composer.updateRememberedValue(rememberedActions);
                }
                actions = (Function0) rememberedActions;
                composer.endReplaceableGroup();
            }
            composer.endReplaceableGroup();
            // isEnabled fills the last Boolean parameter, and 0 is passed as the changed flags for
            // this call.
            ComposeLogView.Content(this.session, header, body, showHeader, footer, showFooter, actions, this.isEnabled, composer, 0);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
