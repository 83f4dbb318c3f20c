/*
 * Base class for popup menus that also acts as the click listener of the list it shows. Its two
 * static helpers measure the widest list item up to a limit and check whether any visible item has
 * an icon. Item clicks are routed back to the menu held by the list's adapter. Subclasses supply
 * the configuration setters, while initialize and the button callbacks are fixed no-ops here.
 */
package app.menu;

import android.content.Context;
import android.graphics.Rect;
import android.view.MenuItem;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.PopupWindow;

public abstract class MenuPopup implements ColoredTextSection, MenuPresenter, AdapterView.OnItemClickListener {
    /**
     * PopupMenuHelper.showAt writes a square around the requested point into this field.
     */
    public Rect epicenterBounds;

    public static int measureMaxItemWidth(ListAdapter adapter, Context context, int max) {
        FrameLayout frameLayout = null;
        View view = null;
        // Both measure specs are UNSPECIFIED, so each item reports its natural width.
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int specified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int count = adapter.getCount();
        int maxWidth = 0;
        int viewType = 0;
        for (int i = 0; i < count; i++) {
            int type = adapter.getItemViewType(i);
            // A recycled view is reused only for items of the same view type; a type change drops
            // it, so getView receives null and builds its own view.
            if (type != viewType) {
                viewType = type;
                view = null;
            }
            if (frameLayout == null) {
                frameLayout = new FrameLayout(context);
            }
            view = adapter.getView(i, view, frameLayout);
            view.measure(unspecified, specified);
            int width = view.getMeasuredWidth();
            // Measurement stops at the first item whose width reaches max. For example, widths 120
            // then 300 with max 250 return 250 at the second item, while an empty adapter returns
            // 0.
            if (width >= max) {
                return max;
            }
            if (width > maxWidth) {
                maxWidth = width;
            }
        }
        return maxWidth;
    }

    public static boolean hasIconItems(ButtonSpec menu) {
        int size = menu.items.size();
        for (int i = 0; i < size; i++) {
            MenuItem item = menu.getItem(i);
            if (item.isVisible() && item.getIcon() != null) {
                return true;
            }
        }
        return false;
    }

    public abstract void setAnchorView(View anchorView);

    public abstract void setForceShowIcon(boolean forceShowIcon);

    public abstract void setGravity(int gravity);

    public abstract void setHorizontalOffset(int offset);

    public abstract void setOnDismissListener(PopupWindow.OnDismissListener listener);

    public abstract void setMenu(ButtonSpec menu);

    public abstract void setModal(boolean modal);

    public abstract void setVerticalOffset(int offset);

    @Override
    public final void initialize(Context context, ButtonSpec menu) {
    }

    @Override
    public final boolean onButtonSelected(BridgeEntry item) {
        return false;
    }

    @Override
    public final boolean onButtonDeselected(BridgeEntry item) {
        return false;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Adapter adapter = (ListAdapter) parent.getAdapter();
        CompletionCallback menuAdapter;
        if (adapter instanceof HeaderViewListAdapter) {
            menuAdapter = (CompletionCallback) ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        } else {
            menuAdapter = (CompletionCallback) adapter;
        }
        // The item comes from the outer adapter, so header rows count toward the position. The
        // third argument is 4 when this popup is a BluetoothHidManager and 0 otherwise.
        menuAdapter.menu.onItemsChanged((MenuItem) adapter.getItem(position), this, this instanceof BluetoothHidManager ? 4 : 0);
    }
}
