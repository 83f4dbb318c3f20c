/*
 * Wraps a TextView with an EmojiTextHelper and forwards settings to the helper's inner object.
 * Style attributes are read once in loadFromAttributes, and that result and later setter calls are
 * passed on as flags.
 */
package app.widget;

import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

import app.attrs2.StyleableAttrs;
import app.host.EmojiModeHelper;
import app.network.EmojiTextHelper;

public final class TextViewHelper {
    public final EmojiTextHelper emojiHelper;
    public final TextView textView;

    public TextViewHelper(TextView textView) {
        this.textView = textView;
        this.emojiHelper = new EmojiTextHelper(textView);
    }

    public final void loadFromAttributes(AttributeSet attrs, int defStyleAttr) {
        // Read with defStyleRes 0, so only attrs, defStyleAttr and the theme supply values.
        TypedArray a = this.textView.getContext().obtainStyledAttributes(attrs, StyleableAttrs.TEXT_VIEW, defStyleAttr, 0);
        boolean enabled;
        try {
            // attribute 14 switches the emoji helper; it is on unless set otherwise
            enabled = a.hasValue(14) ? a.getBoolean(14, true) : true;
        } finally {
            // Recycled in finally so the TypedArray goes back to the pool even if reading throws;
            // applyEnabled then works from the copied boolean.
            a.recycle();
        }
        applyEnabled(enabled);
    }

    public final void setAllCaps(boolean allCaps) {
        ((EmojiModeHelper) this.emojiHelper.helper).setTextAnimFlag(allCaps);
    }

    public final void applyEnabled(boolean enabled) {
        ((EmojiModeHelper) this.emojiHelper.helper).setFlag(enabled);
    }
}
