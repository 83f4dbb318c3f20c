/*
 * A LifecycleOwner that also hands out its OnBackPressedDispatcher.
 */
package app.backpress;

import androidx.lifecycle.LifecycleOwner;

public interface OnBackPressedOwner extends LifecycleOwner {
    OnBackPressedDispatcher getOnBackPressedDispatcher();
}
