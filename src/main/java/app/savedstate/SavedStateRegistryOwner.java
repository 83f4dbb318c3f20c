/*
 * A LifecycleOwner that also exposes a ClearAllAction as its saved-state registry.
 */
package app.savedstate;

import androidx.lifecycle.LifecycleOwner;

public interface SavedStateRegistryOwner extends LifecycleOwner {
    ClearAllAction getSavedStateRegistry();
}
