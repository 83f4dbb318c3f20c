/*
 * Click handler for saving an AI provider setup, with two modes chosen by which constructor ran.
 * Variant 0 hands the work to a SaveSessionTask launched in the captured scope. Variant 1
 * validates the model, endpoint and key fields in place and saves a ProviderConfig. It then
 * records the provider id as saved, pushes the new settings to an optional CxrLink, closes the
 * editor and dialog, and shows a toast.
 */
package app.store;

import android.content.Context;
import android.widget.Toast;
import androidx.compose.runtime.MutableState;
import app.chat.AiConfig;
import app.glasses2.CxrLink;
import app.math.ProviderHelpers;
import app.model.ProviderConfig;
import app.model.ProviderInfo2;
import app.text.ComposeHelpers;
import kotlin.collections.SetsKt;
import kotlin.Unit;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlin.jvm.functions.Function0;
import java.util.Set;
import kotlin.text.StringsKt;

public final class SaveSessionAction implements Function0 {
    public final int variant;
    /**
     * Holds a CoroutineScope for variant 0 and a ProviderInfo2 for variant 1. target holds a
     * Function0 or a CxrLink in the same way, so the casts in invoke depend on which constructor
     * ran.
     */
    public final Object source;
    public final Context context;
    public final MutableState modelText;
    public final MutableState endpointText;
    public final MutableState keyText;
    /**
     * savedIds holds a Set of provider ids and is replaced with a new set rather than changed in
     * place.
     */
    public final MutableState savedIds;
    public final MutableState configState;
    public final MutableState editingState;
    public final Object target;
    public final MutableState dialogVisible;

    public SaveSessionAction(Context context, MutableState mutableState, MutableState mutableState2, MutableState mutableState3, MutableState mutableState4, MutableState mutableState5, MutableState mutableState6, MutableState mutableState7, Function0 clickAction, CoroutineScope coroutineScope) {
        this.variant = 0;
        this.source = coroutineScope;
        this.context = context;
        this.modelText = mutableState;
        this.endpointText = mutableState2;
        this.keyText = mutableState3;
        this.savedIds = mutableState4;
        this.configState = mutableState5;
        this.editingState = mutableState6;
        this.target = clickAction;
        this.dialogVisible = mutableState7;
    }

    public SaveSessionAction(ProviderInfo2 providerInfo, Context context, CxrLink cxrLink, MutableState mutableState, MutableState mutableState2, MutableState mutableState3, MutableState mutableState4, MutableState mutableState5, MutableState mutableState6, MutableState mutableState7) {
        this.variant = 1;
        this.source = providerInfo;
        this.context = context;
        this.target = cxrLink;
        this.modelText = mutableState;
        this.endpointText = mutableState2;
        this.keyText = mutableState3;
        this.savedIds = mutableState4;
        this.configState = mutableState5;
        this.editingState = mutableState6;
        this.dialogVisible = mutableState7;
    }

    @Override
    public final Object invoke() {
        switch (this.variant) {
            case 0: {
                // The task gets target cast to Function0, which only the first constructor stores
                // there.
                SaveSessionTask task = new SaveSessionTask(this.context, this.modelText, this.endpointText, this.keyText, this.savedIds, this.configState, this.editingState, (Function0) this.target, this.dialogVisible);
                BuildersKt.launch((CoroutineScope) this.source, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, task);
                return Unit.INSTANCE;
            }
            default: {
                // The trimmed model is checked first. A model of only spaces counts as empty and
                // stops with the model-required toast before the endpoint or key is read.
                String model = StringsKt.trim((String) this.modelText.getValue()).toString();
                int length = model.length();
                Context context = this.context;
                if (length == 0) {
                    ComposeHelpers.showToast(context, R.string.provider_model_required, context, 0);
                } else {
                    String endpointInput = StringsKt.trim((String) this.endpointText.getValue()).toString();
                    ProviderInfo2 providerInfo = (ProviderInfo2) this.source;
                    // A blank endpoint falls back to the provider's default.
                    String strTrim = StringsKt.isBlank(endpointInput) ? providerInfo.defaultEndpoint : endpointInput;
                    String strTrim2 = StringsKt.trim((String) this.keyText.getValue()).toString();
                    // Both endpoint and key must be non-blank, and a blank provider default still
                    // fails here. For example, model "  m1 ", endpoint "   " and key " k " are
                    // saved as m1, providerInfo.defaultEndpoint and k.
                    if (!StringsKt.isBlank(strTrim) && !StringsKt.isBlank(strTrim2)) {
                        ProviderHelpers.saveProvider(context, new ProviderConfig(providerInfo.id, strTrim, strTrim2, model));
                        MutableState mutableState = this.savedIds;
                        // SetsKt.plus returns a new set, so the state sees a new value. Saving an
                        // id that is already present yields an equal set.
                        mutableState.setValue(SetsKt.plus((Set) mutableState.getValue(), providerInfo.id));
                        CxrLink cxrLink = (CxrLink) this.target;
                        // With no link, only local storage and the saved-id set change, and
                        // configState is left as it was.
                        if (cxrLink != null) {
                            MutableState mutableState2 = this.configState;
                            AiConfig current = (AiConfig) mutableState2.getValue();
                            // The existing quizInstruction is carried over, so saving a provider
                            // keeps it. With no current config, the empty string is used.
                            String instruction = current != null ? current.quizInstruction : null;
                            cxrLink.applyConfig(new AiConfig(strTrim, strTrim2, model, "custom", instruction == null ? "" : instruction));
                            // After applyConfig, configState is refreshed from the link's bridge,
                            // so it shows what the link reports rather than the object just built.
                            mutableState2.setValue(cxrLink.aiBridge.currentConfig());
                        }
                        // Editing is cleared and the dialog hidden only after a successful save,
                        // so both validation failures leave the dialog open.
                        this.editingState.setValue(null);
                        this.dialogVisible.setValue(Boolean.FALSE);
                        Toast.makeText(context, context.getString(R.string.provider_saved, providerInfo.displayName), 0).show();
                    } else {
                        ComposeHelpers.showToast(context, R.string.provider_endpoint_key_required, context, 0);
                    }
                }
                return Unit.INSTANCE;
            }
        }
    }
}
