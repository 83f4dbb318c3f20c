/*
 * A Runnable holding one string that it acts on by kind. Kind 0 asks the local model service to
 * unload the named model. Any other kind shows the string through ChatStore.showPreview with a
 * fixed title.
 */
package app.chat;

import app.agent.LocalOllamaService;
import app.store.ChatStore;
import app.ui.compose.ViewHelpers;

public final class ModelUnloadTask implements Runnable {
    public final int kind;
    public final String model;

    public ModelUnloadTask(String str, int i) {
        this.kind = i;
        this.model = str;
    }

    @Override
    public final void run() {
        String str = this.model;
        switch (this.kind) {
            case 0:
                try {
                    LocalOllamaService localOllamaService = LocalOllamaService.INSTANCE;
                    LocalOllamaService.unloadModel(str);
                } catch (Exception e) {
                    // An Exception from unloading is logged as a warning and swallowed, so it does
                    // not escape run.
                    ViewHelpers.logWarning("unloadOtherModels failed: ", e.getMessage(), "AiConfigService");
                }
                break;
            default:
                ChatStore chatStore = ChatStore.INSTANCE;
                ChatStore.showPreview(false, str, "HUD 预览", null);
                break;
        }
    }
}
