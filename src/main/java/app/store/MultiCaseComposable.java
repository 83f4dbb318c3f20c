/*
 * Function2 that Compose calls to re-run one of seven screens or sheets with arguments captured
 * earlier, chosen by kind. The five Object fields are reused across kinds, so each branch casts
 * them to the types its target needs, and a mismatch throws ClassCastException when invoke runs.
 * Each call passes the stored changed mask, with bit 0 set, through
 * RecomposeScopeImplKt.updateChangedFlags; the second argument of invoke is unboxed and not
 * otherwise read.
 */
package app.store;

import android.content.Context;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import adb.ui.AdbToolsScreenKt;
import aiui.AiuiDemoKt;
import app.agent.ContextUsage;
import app.cache.Dispatcher;
import app.cache.IconCache;
import app.host.AppSupport;
import kotlin.Unit;
import kotlinx.coroutines.CoroutineScope;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function4;

import com.belvidex.phone.app.LabApplication;

import java.io.File;
import java.util.List;

public final class MultiCaseComposable implements Function2 {
    public final Object context;
    public final Object payload;
    public final Object label;
    public final Object extra;
    public final Object action;
    public final int changedFlags;
    public final int kind;

    /**
     * Kind 1: the ContextUsage goes into extra, and the four click actions go into action,
     * context, payload and label, the order in which case 1 reads them back.
     */
    public MultiCaseComposable(ContextUsage contextUsage, Function0 clickAction, Function0 clickAction2, Function0 clickAction3, Function0 clickAction4, int i) {
        this.kind = 1;
        this.extra = contextUsage;
        this.action = clickAction;
        this.context = clickAction2;
        this.payload = clickAction3;
        this.label = clickAction4;
        this.changedFlags = i;
    }

    /**
     * Kinds 0, 2 and 4 can come only from this constructor, which stores the five values in the
     * order action, context, payload, label, extra. For kind 2 that is two Strings, a List, a
     * Number and a Function1; for kind 4 it is a StoreUiState, StoreActions, IconCache, Dispatcher
     * and LabApplication.
     */
    public MultiCaseComposable(Object obj, Object obj2, Object obj3, Object obj4, Object obj5, int i, int i2) {
        this.kind = i2;
        this.action = obj;
        this.context = obj2;
        this.payload = obj3;
        this.label = obj4;
        this.extra = obj5;
        this.changedFlags = i;
    }

    /**
     * Kind 6: the Context, File and two Strings go to the AiuiDemoScreen call in the default
     * branch, with the click action last.
     */
    public MultiCaseComposable(Context context, File file, String str, String str2, Function0 clickAction, int i) {
        this.kind = 6;
        this.context = context;
        this.payload = file;
        this.label = str;
        this.extra = str2;
        this.action = clickAction;
        this.changedFlags = i;
    }

    /**
     * Kind 5: the scope goes into context, the Function1 into payload, the click action into
     * action, the Function2 into label and the Function4 into extra.
     */
    public MultiCaseComposable(CoroutineScope coroutineScope, Function1 function1, Function0 clickAction, Function2 function2, Function4 providerCallback, int i) {
        this.kind = 5;
        this.context = coroutineScope;
        this.payload = function1;
        this.action = clickAction;
        this.label = function2;
        this.extra = providerCallback;
        this.changedFlags = i;
    }

    /**
     * Kind 3: the three Strings fill payload, label and extra, and the two actions fill action and
     * context, in the order showSkillEditDialog takes them.
     */
    public MultiCaseComposable(String str, String str2, String str3, Function0 clickAction, Function0 clickAction2, int i) {
        this.kind = 3;
        this.payload = str;
        this.label = str2;
        this.extra = str3;
        this.action = clickAction;
        this.context = clickAction2;
        this.changedFlags = i;
    }

    @Override // functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
                Composer composer = (Composer) obj;
                ((Integer) obj2).intValue();
                // Example: with changedFlags 8, the mask passed to updateChangedFlags is 9; the
                // other branches compute it the same way.
                RowItems.actionRow((Function0) this.action, (Function0) this.context, (Function0) this.payload, (Function0) this.label, (Function0) this.extra, composer, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1));
                return Unit.INSTANCE;
            case 1:
                Composer composer2 = (Composer) obj;
                ((Integer) obj2).intValue();
                ChatContextChipKt.contextUsageSheet((ContextUsage) this.extra, (Function0) this.action, (Function0) this.context, (Function0) this.payload, (Function0) this.label, composer2, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1));
                return Unit.INSTANCE;
            case 2:
                Composer composer3 = (Composer) obj;
                ((Integer) obj2).intValue();
                int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1);
                Function1 function1 = (Function1) this.extra;
                Number number = (Number) this.label;
                ListUtils.optionList((String) this.action, (String) this.context, (List) this.payload, number, function1, composer3, updateChangedFlags);
                return Unit.INSTANCE;
            case 3:
                Composer composer4 = (Composer) obj;
                ((Integer) obj2).intValue();
                AppSupport.showSkillEditDialog((String) this.payload, (String) this.label, (String) this.extra, (Function0) this.action, (Function0) this.context, composer4, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1));
                return Unit.INSTANCE;
            case 4:
                Composer composer5 = (Composer) obj;
                ((Integer) obj2).intValue();
                StoreScreenKt.storeScreen((StoreUiState) this.action, (StoreActions) this.context, (IconCache) this.payload, (Dispatcher) this.label, (LabApplication) this.extra, composer5, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1));
                return Unit.INSTANCE;
            case 5:
                Composer composer6 = (Composer) obj;
                ((Integer) obj2).intValue();
                AdbToolsScreenKt.AdbToolsScreen((CoroutineScope) this.context, (Function1) this.payload, (Function0) this.action, (Function2) this.label, (Function4) this.extra, composer6, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1));
                return Unit.INSTANCE;
            // Kind 6 lands here, as does any kind outside 0 to 5, so such a value must carry the
            // kind-6 field types.
            default:
                Composer composer7 = (Composer) obj;
                ((Integer) obj2).intValue();
                int updateChangedFlags2 = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1);
                AiuiDemoKt.AiuiDemoScreen((Context) this.context, (File) this.payload, (String) this.label, (String) this.extra, (Function0) this.action, composer7, updateChangedFlags2);
                return Unit.INSTANCE;
        }
    }
}
