package app.glasses2;

import java.util.List;
import java.util.Map;

import kotlin.collections.EmptyList;
import kotlin.collections.EmptyMap;

/**
 * Mutable settings holder. Every field is public and writable, so the initialisers below are the
 * only values the constructor guarantees.
 */
public final class OverlayStyle {
    /**
     * Non-zero defaults: alignment "left", fontWeight 3, gravity -1, shadowMode 3, maxLines 3,
     * scale and alpha 1.0, padding 3.0, subtitleSize 24 and textSize 48. All other fields start at
     * 0, false or null.
     */
    public String alignment = "left";
    public int animationMode;
    public float cornerRadius;
    public int fontWeight = 3;
    public int gravity = -1;
    public int shadowMode = 3;
    public int textColor;
    public boolean visible;
    public boolean bold;
    public float marginStart;
    public float marginTop;
    public float marginEnd;
    public float marginBottom;
    public float paddingStart;
    public float paddingTop;
    public float paddingEnd;
    public float paddingBottom;
    public float radius;
    public float wrapWidth;
    public float wrapHeight;
    public float scale = 1.0f;
    public float alpha = 1.0f;
    public float offsetX;
    public float offsetY;
    public float spacing;
    public float lineHeight;
    public float letterSpacing;
    public float ellipsis;
    public int maxLines = 3;
    public float strokeWidth;
    public float strokeGap;
    public float shadowRadius;
    public float shadowDx;
    public float shadowDy;
    public String text = "";
    public String labelText;
    public float subtitleSize = 24.0f;
    public String iconName;
    public String backgroundColor;
    public float opacity;
    public String edgeColor;
    public float padding = 3.0f;
    public float outlineWidth;
    public String fontFamily;
    public String outlineColor;
    public String shadowColor;
    public String fillColor;
    public float textSize = 48.0f;
    public String title;
    /**
     * This field and extras start as Kotlin's shared immutable empty collections. Assign new ones
     * rather than adding to them.
     */
    public List lines = EmptyList.INSTANCE;
    public String hintText;
    public Map extras = EmptyMap.INSTANCE;

    public OverlayStyle() {
    }
}
