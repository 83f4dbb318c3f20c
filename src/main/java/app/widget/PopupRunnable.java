/*
 * Runnable posted for an AutoCompletePopup. The action code fixed at construction selects which of
 * two jobs run performs, and both jobs do nothing when the popup's list is null.
 */
package app.widget;

import android.view.View;

public final class PopupRunnable implements Runnable {
    public final int action;
    public final AutoCompletePopup popup;

    public PopupRunnable(AutoCompletePopup autoCompletePopup, int i) {
        this.action = i;
        this.popup = autoCompletePopup;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.action) {
            case 0:
                // hide the list selection and relayout
                DeviceSettings deviceSettings = this.popup.list;
                if (deviceSettings != null) {
                    deviceSettings.setListSelectionHidden(true);
                    deviceSettings.requestLayout();
                    return;
                }
                return;
            default:
                // re-show the popup when the list has more items than it currently displays
                AutoCompletePopup autoCompletePopup = this.popup;
                View view = autoCompletePopup.list;
                // The last check only allows a re-show while the rendered child count is at most
                // maxVisibleItems: 20 items with 5 children and a limit of 5 passes, but 6
                // children with a limit of 5 does not.
                if (view != null && view.isAttachedToWindow() && autoCompletePopup.list.getCount() > autoCompletePopup.list.getChildCount() && autoCompletePopup.list.getChildCount() <= autoCompletePopup.maxVisibleItems) {
                    // Mode 2 is PopupWindow.INPUT_METHOD_NOT_NEEDED, set before show so the popup
                    // is laid out without regard to the soft keyboard.
                    autoCompletePopup.popupWindow.setInputMethodMode(2);
                    autoCompletePopup.show();
                    return;
                }
                return;
        }
    }
}
