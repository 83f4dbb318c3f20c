/*
 * Keeps an AiuiSession's WebView in step with an androidx lifecycle: a resume event resumes the
 * WebView, a pause event pauses it, and other events are ignored. The kind chosen at construction
 * selects a switch branch, but both branches do the same work. Errors from the WebView calls go to
 * AppSupport.failure rather than out of the lifecycle callback.
 */
package aiui;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import app.host.AppSupport;

public final class WebViewLifecycleObserver implements LifecycleEventObserver {
    public final int kind;
    public final AiuiSession session;

    public WebViewLifecycleObserver(AiuiSession aiuiSession, int i) {
        this.kind = i;
        this.session = aiuiSession;
    }

    @Override // androidx.lifecycle.LifecycleEventObserver
    public final void onStateChanged(LifecycleOwner lifecycleOwner, Lifecycle.Event event) {
        int i = this.kind;
        AiuiSession aiuiSession = this.session;
        switch (i) {
            case 0:
                // Compares raw ordinals in the enum's declared order: 2 is ON_RESUME and 3 is
                // ON_PAUSE, so ON_CREATE, ON_START, ON_STOP, ON_DESTROY and ON_ANY return at once.
                int ordinal = event.ordinal();
                if (ordinal != 2) {
                    if (ordinal != 3) {
                        return;
                    }
                    try {
                        aiuiSession.webView.onPause();
                    } catch (Throwable th) {
                        AppSupport.failure(th);
                    }
                    return;
                } else {
                    try {
                        aiuiSession.webView.onResume();
                    } catch (Throwable th) {
                        AppSupport.failure(th);
                    }
                    return;
                }
            default:
                // Uses the same ordinal test as the first branch: 2 resumes, 3 pauses, and
                // anything else returns.
                int ordinal2 = event.ordinal();
                if (ordinal2 != 2) {
                    if (ordinal2 != 3) {
                        return;
                    }
                    try {
                        aiuiSession.webView.onPause();
                    } catch (Throwable th) {
                        AppSupport.failure(th);
                    }
                    return;
                } else {
                    try {
                        aiuiSession.webView.onResume();
                    } catch (Throwable th) {
                        AppSupport.failure(th);
                    }
                    return;
                }
        }
    }
}
