/*
 * Captures every argument of one DetailRow.showDetailRow call, so the row can be composed again
 * later by calling invoke with only a composer. The item, selection flag, ten callbacks, level,
 * name, icon resource, path and selectable flag are passed through unchanged and in the same
 * order. Only the two flag words are adjusted first.
 */
package app.filemanager.ui;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import app.timer.FileItem;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class ContentComposable implements Function2 {
    public final FileItem item;
    public final boolean selected;
    public final Function0 onClick;
    public final Function0 onLongClick;
    public final Function0 onMoreClick;
    public final Function0 onCopy;
    public final Function0 onCut;
    public final Function0 onDelete;
    public final Function0 onRename;
    public final Function0 onShare;
    public final Function0 onDetails;
    public final Function0 onSync;
    public final int level;
    public final String name;
    public final int iconRes;
    public final String path;
    public final boolean isSelectable;
    /**
     * Changed flags of the original call; invoke sets bit 0 on them before handing them back.
     */
    public final int changed;
    /**
     * Second flag word, passed back through updateChangedFlags without adding bit 0.
     */
    public final int defaultFlags;

    public ContentComposable(FileItem fileItem, boolean z, Function0 clickAction, Function0 clickAction2, Function0 clickAction3, Function0 clickAction4, Function0 clickAction5, Function0 clickAction6, Function0 clickAction7, Function0 clickAction8, Function0 clickAction9, Function0 clickAction10, int i, String str, int i2, String str2, boolean z2, int i3, int i4) {
        this.item = fileItem;
        this.selected = z;
        this.onClick = clickAction;
        this.onLongClick = clickAction2;
        this.onMoreClick = clickAction3;
        this.onCopy = clickAction4;
        this.onCut = clickAction5;
        this.onDelete = clickAction6;
        this.onRename = clickAction7;
        this.onShare = clickAction8;
        this.onDetails = clickAction9;
        this.onSync = clickAction10;
        this.level = i;
        this.name = str;
        this.iconRes = i2;
        this.path = str2;
        this.isSelectable = z2;
        this.changed = i3;
        this.defaultFlags = i4;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Integer) obj2).getClass();
        // Setting bit 0 turns, for example, a saved value of 6 into 7 before updateChangedFlags
        // rewrites it for the restarted call.
        int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
        int updateChangedFlags2 = RecomposeScopeImplKt.updateChangedFlags(this.defaultFlags);
        String str = this.path;
        boolean z = this.isSelectable;
        DetailRow.showDetailRow(this.item, this.selected, this.onClick, this.onLongClick, this.onMoreClick, this.onCopy, this.onCut, this.onDelete, this.onRename, this.onShare, this.onDetails, this.onSync, this.level, this.name, this.iconRes, str, z, composer, updateChangedFlags, updateChangedFlags2);
        return kotlin.Unit.INSTANCE;
    }
}
