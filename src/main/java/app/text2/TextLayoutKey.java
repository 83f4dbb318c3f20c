/*
 * Hashable key built from PrecomputedText.Params. Two keys are equal when their text paint
 * settings, text direction, break strategy and hyphenation frequency match. Paint attributes are
 * read from the held TextPaint at each equals or hashCode call, not captured up front. Changing
 * that paint object afterwards therefore changes how the key compares and hashes.
 */
package app.text2;

import android.graphics.Paint;
import android.text.PrecomputedText;
import android.text.TextDirectionHeuristic;
import android.text.TextPaint;
import android.text.TextUtils;

import java.util.Objects;

public final class TextLayoutKey {
    public final int breakStrategy;
    public final int hyphenationFrequency;
    public final TextPaint textPaint;
    public final TextDirectionHeuristic textDirection;

    public TextLayoutKey(PrecomputedText.Params params) {
        this.textPaint = params.getTextPaint();
        this.textDirection = params.getTextDirection();
        this.breakStrategy = params.getBreakStrategy();
        this.hyphenationFrequency = params.getHyphenationFrequency();
    }

    @Override // java.lang.Object
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        // A null argument also ends here, since instanceof is false for null.
        if (!(obj instanceof TextLayoutKey)) {
            return false;
        }
        TextLayoutKey textLayoutKey = (TextLayoutKey) obj;
        // Text direction is compared by identity, typeface and font feature settings are compared
        // null-safely, and locales are compared by list equality.
        return this.breakStrategy == textLayoutKey.breakStrategy && this.hyphenationFrequency == textLayoutKey.hyphenationFrequency && this.textPaint.getTextSize() == textLayoutKey.textPaint.getTextSize() && this.textPaint.getTextScaleX() == textLayoutKey.textPaint.getTextScaleX() && this.textPaint.getTextSkewX() == textLayoutKey.textPaint.getTextSkewX() && this.textPaint.getLetterSpacing() == textLayoutKey.textPaint.getLetterSpacing() && this.textPaint.isElegantTextHeight() == textLayoutKey.textPaint.isElegantTextHeight() && TextUtils.equals(this.textPaint.getFontFeatureSettings(), textLayoutKey.textPaint.getFontFeatureSettings()) && this.textPaint.getFlags() == textLayoutKey.textPaint.getFlags() && this.textPaint.getTextLocales().equals(textLayoutKey.textPaint.getTextLocales()) && (this.textPaint.getTypeface() == null ? textLayoutKey.textPaint.getTypeface() == null : this.textPaint.getTypeface().equals(textLayoutKey.textPaint.getTypeface())) && this.textDirection == textLayoutKey.textDirection;
    }

    @Override // java.lang.Object
    public final int hashCode() {
        // Covers every field that equals checks except font feature settings, so keys that differ
        // only there share a hash but still compare unequal.
        return Objects.hash(
                Float.valueOf(this.textPaint.getTextSize()),
                Float.valueOf(this.textPaint.getTextScaleX()),
                Float.valueOf(this.textPaint.getTextSkewX()),
                Float.valueOf(this.textPaint.getLetterSpacing()),
                Integer.valueOf(this.textPaint.getFlags()),
                this.textPaint.getTextLocales(),
                this.textPaint.getTypeface(),
                Boolean.valueOf(this.textPaint.isElegantTextHeight()),
                this.textDirection,
                Integer.valueOf(this.breakStrategy),
                Integer.valueOf(this.hyphenationFrequency));
    }

    @Override // java.lang.Object
    public final String toString() {
        // Also prints font variation settings, which neither equals nor hashCode consider, so two
        // equal keys can print differently.
        return "{textSize=" + this.textPaint.getTextSize() + ", textScaleX=" + this.textPaint.getTextScaleX() + ", textSkewX=" + this.textPaint.getTextSkewX() + ", letterSpacing=" + this.textPaint.getLetterSpacing() + ", elegantTextHeight=" + this.textPaint.isElegantTextHeight() + ", textLocale=" + this.textPaint.getTextLocales() + ", typeface=" + this.textPaint.getTypeface() + ", variationSettings=" + this.textPaint.getFontVariationSettings() + ", textDir=" + this.textDirection + ", breakStrategy=" + this.breakStrategy + ", hyphenationFrequency=" + this.hyphenationFrequency + "}";
    }
}
