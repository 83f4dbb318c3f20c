/*
 * Forwards each WebView console message to Log.w under the tag WebRenderCard, with its level, and
 * returns true to mark it as handled.
 */
package app.store;

import android.util.Log;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;

public final class LoggingWebChromeClient extends WebChromeClient {
    @Override
    public final boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        Log.w("WebRenderCard", "console[" + (consoleMessage != null ? consoleMessage.messageLevel() : null) + "]: " + (consoleMessage != null ? consoleMessage.message() : null));
        return true;
    }
}
