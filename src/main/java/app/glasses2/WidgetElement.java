package app.glasses2;

import java.util.List;
import java.util.Map;

import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

/**
 * One element of a HUD scene (SceneDsl builds it, WatchFaceRenderer draws it). Mutable settings
 * holder. Every field is public and writable, so the initialisers below are the only values the
 * constructor guarantees.
 */
public final class WidgetElement {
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
    /** Mirror flag handed down by a macro use (SceneDsl). */
    public boolean opacity;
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
    public List<ElementAnim> lines = CollectionsKt.emptyList();
    public String hintText;
    public Map<String, HudExpression.ParamNode> extras = MapsKt.emptyMap();
    /** bind: data key, mapping (sweep/count/enum/text/bar/progress), full scale, dot count, bar fill ink. */
    public String bindKey;
    public String bindMode;
    public float bindMax;
    public int bindDotCount;
    public int barFill = 3;
    /** bindOn: the element shows only while the condition holds. */
    public String bindOnKey;
    public String bindOnOperator;
    public float bindOnValue;
    public String bindOnText;
    /** path: the d string and its origin. */
    public String pathData;
    public float pathOriginX;
    public float pathOriginY;
    /** Rotation (degrees) handed down by a macro use. */
    public float inheritedFlag;

    public WidgetElement() {
    }
}
