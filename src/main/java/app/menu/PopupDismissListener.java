/*
 * Forwards a PopupWindow dismissal to its PopupMenuHelper, so the helper can drop its popup and
 * notify its own listener.
 */
package app.menu;

import android.widget.PopupWindow;

public final class PopupDismissListener implements PopupWindow.OnDismissListener {
    public final PopupMenuHelper helper;

    public PopupDismissListener(PopupMenuHelper popupMenuHelper) {
        this.helper = popupMenuHelper;
    }

    @Override
    public final void onDismiss() {
        this.helper.onDismiss();
    }
}
