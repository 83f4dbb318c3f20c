/*
 * Click callback that writes a new AI configuration through the client, reloads the state from the
 * client, and then reports the entry id and provider to a listener. It does nothing while a save
 * is in progress or when no client is present.
 */
package app.store;

import androidx.compose.runtime.MutableState;

import app.chat.AiConfig;
import app.glasses2.CxrLink;
import app.model.ProviderConfig;
import app.model.ProviderInfo2;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.Unit;

public final class SaveActionCallback implements Function0 {
    public final boolean $isSaving;
    public final CxrLink $client;
    public final ProviderConfig $config;
    public final String $provider;
    public final Function2 $onSave;
    public final ProviderInfo2 $entry;
    public final MutableState $config$delegate;

    public SaveActionCallback(boolean z, CxrLink client, ProviderConfig config, String provider, Function2 onSave, ProviderInfo2 entry, MutableState mutableState) {
        this.$isSaving = z;
        this.$client = client;
        this.$config = config;
        this.$provider = provider;
        this.$onSave = onSave;
        this.$entry = entry;
        this.$config$delegate = mutableState;
    }

    @Override
    public final Object invoke() {
        // Both guards make a click a no-op: while saving, or when the client is null, nothing is
        // written and onSave is not called.
        if (!this.$isSaving) {
            CxrLink client = this.$client;
            if (client != null) {
                ProviderConfig config = this.$config;
                String baseUrl = config.baseUrl;
                MutableState it = this.$config$delegate;
                AiConfig current = (AiConfig) it.getValue();
                // The quizInstruction of the current configuration is carried over, falling back
                // to an empty string when the state holds null or the field is null.
                String currentSubtitle = current != null ? current.quizInstruction : null;
                String subtitle = currentSubtitle == null ? "" : currentSubtitle;
                String apiKey = config.apiKey;
                String provider = this.$provider;
                client.saveAiConfig(new AiConfig(baseUrl, apiKey, provider, "custom", subtitle));
                // The state is reloaded from the client after saving, so it shows what the client
                // now reports rather than the object just built. The listener is called only after
                // that reload.
                it.setValue(client.aiBridge.currentConfig());
                String entryId = this.$entry.id;
                this.$onSave.invoke(entryId, provider);
            }
        }
        return Unit.INSTANCE;
    }
}
