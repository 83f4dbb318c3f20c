/*
 * Creates, configures and shows a MenuPopup for an anchor view. getPopup builds the popup lazily,
 * picking the variant by display size and copying the helper's current menu, callback, icon and
 * gravity settings into it; showAt then positions and shows it. Dismissal comes back through the
 * internal listener, which clears the cached popup so the next getPopup builds a fresh one, then
 * calls the caller's listener.
 */
package app.menu;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

public class PopupMenuHelper {
    public final boolean overlapAnchor;
    public final Context context;
    public final ButtonSpec menuContent;
    public MenuPopup popup;
    public final PopupDismissListener internalDismissListener;
    public final int defStyleAttr;
    public final int defStyleRes;
    public AixBuildResult menu;
    public PopupWindow.OnDismissListener onDismissListener;
    public View anchorView;
    public boolean forceShowIcon;

    public PopupMenuHelper(int defStyleAttr, int defStyleRes, Context context, View anchorView, ButtonSpec menuContent, boolean overlapAnchor) {
        this.gravity = 8388611;
        this.internalDismissListener = new PopupDismissListener(this);
        this.context = context;
        this.menuContent = menuContent;
        this.anchorView = anchorView;
        this.overlapAnchor = overlapAnchor;
        this.defStyleAttr = defStyleAttr;
        this.defStyleRes = defStyleRes;
    }

    public final MenuPopup getPopup() {
        MenuPopup menuPopupHelper;
        if (this.popup == null) {
            Display display = ((WindowManager) context.getSystemService("window")).getDefaultDisplay();
            Point point = new Point();
            // getRealSize gives the full display, and taking its smaller side makes the choice the
            // same in portrait and landscape.
            display.getRealSize(point);
            // The popup variant depends on the smallest side of the display
            if (Math.min(point.x, point.y) >= this.context.getResources().getDimensionPixelSize(2131099670)) {
                menuPopupHelper = new BluetoothHidManager(this.context, this.anchorView, this.defStyleAttr, this.defStyleRes, this.overlapAnchor);
            } else {
                menuPopupHelper = new HudPlaceholder(this.defStyleAttr, this.defStyleRes, this.context, this.anchorView, this.menuContent, this.overlapAnchor);
            }
            // Settings are copied only when the popup is built, so changing menu, forceShowIcon or
            // gravity afterwards has no effect until a dismissal clears the cached popup.
            menuPopupHelper.setMenu(this.menuContent);
            menuPopupHelper.setOnDismissListener(this.internalDismissListener);
            menuPopupHelper.setAnchorView(this.anchorView);
            menuPopupHelper.setCallback(menu);
            menuPopupHelper.setForceShowIcon(forceShowIcon);
            menuPopupHelper.setGravity(gravity);
            popup = menuPopupHelper;
        }
        return popup;
    }

    public final boolean isShowing() {
        return popup != null && popup.isShowing();
    }

    public void onDismiss() {
        // Clearing the popup first means a listener that calls getPopup again gets a newly built
        // popup.
        popup = null;
        if (onDismissListener != null) {
            onDismissListener.onDismiss();
        }
    }

    public final void showAt(int x, int y, boolean showEpicenter, boolean modal) {
        MenuPopup menuPopup = getPopup();
        menuPopup.setModal(modal);
        if (showEpicenter) {
            // Masking with 7 keeps the horizontal gravity, and 5 is right, so right-aligned menus
            // shift x left by the anchor width.
            if ((Gravity.getAbsoluteGravity(gravity, anchorView.getLayoutDirection()) & 7) == 5) {
                x -= anchorView.getWidth();
            }
            menuPopup.setHorizontalOffset(x);
            menuPopup.setVerticalOffset(y);
            float density = this.context.getResources().getDisplayMetrics().density;
            // The radius is half of 48 dp in pixels. At density 2.0 it is 48, so x=100 and y=200
            // give the rect from 52,152 to 148,248.
            int epicenterRadius = (int) ((density * 48.0f) / 2.0f);
            Rect rect = new Rect();
            rect.set(x - epicenterRadius, y - epicenterRadius, x + epicenterRadius, epicenterRadius + y);
            menuPopup.epicenterBounds = rect;
        }
        menuPopup.show();
    }
    public int gravity;
}
