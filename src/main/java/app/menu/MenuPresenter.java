/*
 * Contract between a menu and whatever presents it: setup, show state, dismissal, menu-mode
 * changes and button selection callbacks.
 */
package app.menu;

import android.content.Context;

public interface MenuPresenter {
    void dismiss();

    void onMenuModeChange(ButtonSpec menu, boolean state);

    void initialize(Context context, ButtonSpec menu);

    boolean isPopupShowing();

    boolean onButtonSelected(AsrSession session);

    void setCallback(AixBuildResult callback);

    boolean onButtonSelected(BridgeEntry entry);

    boolean onButtonDeselected(BridgeEntry entry);
}
