/*
 * Restart body for four composables that each take two strings, picked by an integer mode: a
 * detail title, a chat media card, a code block card or a notice. Each branch sets bit 0 of the
 * saved flags and passes them through updateChangedFlags. It then forwards the text and extra
 * string, in that order, with the composer.
 */
package app.filemanager.ui;

import app.store.ChatMediaCard;
import app.store.CodeBlockCard;
import adb.ui.AdbUiNotice;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class SwitchComposable implements Function2 {
    public final int mode;
    public final String text;
    public final String extra;
    public final int flags;

    /**
     * The constructor order is text, extra, flags, mode, with the mode last.
     */
    public SwitchComposable(String str, String str2, int i, int i2) {
        this.mode = i2;
        this.text = str;
        this.extra = str2;
        this.flags = i;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        // Modes 0, 1 and 2 select the title, the media card and the code block card. Any other
        // value, including negative ones, shows AdbUiNotice.showNotice.
        switch (this.mode) {
            case 0:
                Composer composer = (Composer) obj;
                ((Integer) obj2).intValue();
                // For saved flags of 0, setting bit 0 makes the value 1 before updateChangedFlags.
                int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
                String str = this.text;
                DetailRow.detailTitle(str, this.extra, composer, updateChangedFlags);
                return Unit.INSTANCE;
            case 1:
                Composer composer2 = (Composer) obj;
                ((Integer) obj2).intValue();
                int updateChangedFlags2 = RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
                ChatMediaCard.ChatMediaCard(this.text, this.extra, composer2, updateChangedFlags2);
                return Unit.INSTANCE;
            case 2:
                Composer composer3 = (Composer) obj;
                ((Integer) obj2).intValue();
                int updateChangedFlags3 = RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
                CodeBlockCard.codeBlockCard(this.text, this.extra, composer3, updateChangedFlags3);
                return Unit.INSTANCE;
            default:
                Composer composer4 = (Composer) obj;
                ((Integer) obj2).intValue();
                int updateChangedFlags4 = RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
                // The notice branch is the fallback, so a mode above 2 without its own case lands
                // here.
                AdbUiNotice.showNotice(this.text, this.extra, composer4, updateChangedFlags4);
                return Unit.INSTANCE;
        }
    }
}
