/*
 * Back-press callback that, while enabled, consumes the back press and does nothing.
 */
package app.agent;

import androidx.activity.OnBackPressedCallback;

public final class NoOpCallback extends OnBackPressedCallback {
    public NoOpCallback(boolean z) {
        super(z);
    }

    @Override
    public final void handleOnBackPressed() {
    }
}
