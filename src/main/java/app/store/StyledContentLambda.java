/*
 * Replays one of two composables that take a label, an enabled flag and a click handler; which one
 * depends on the constructor used. The ImageVector constructor sets kind 1 and stores the vector
 * in payload. The Color constructor sets kind 0 and stores the color there. invoke casts payload
 * back to the type that its kind implies.
 */
package app.store;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.graphics.Color;
import androidx.compose.ui.graphics.vector.ImageVector;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class StyledContentLambda implements Function2 {
    /**
     * Passed through unchanged as the last argument, unlike changedFlags, which has its lowest bit
     * set and is updated first.
     */
    public final int extraFlags;
    /**
     * Only the constructors set this field, so it is always 0 or 1. 0 calls
     * AiuiManagePageKt.actionText, and any other value calls ChatMessageActionsKt.actionItem.
     */
    public final int kind;
    /**
     * Holds either an ImageVector or a Color. The cast in invoke relies on kind matching the
     * constructor that stored the value.
     */
    public final Object payload;
    public final String text;
    public final Function0 onClick;
    public final int changedFlags;
    public final boolean enabled;

    public StyledContentLambda(ImageVector imageVector, String text, boolean enabled, Function0 onClick, int changedFlags, int extraFlags) {
        this.kind         = 1;
        this.payload      = imageVector;
        this.text         = text;
        this.enabled      = enabled;
        this.onClick      = onClick;
        this.changedFlags = changedFlags;
        this.extraFlags   = extraFlags;
    }

    public StyledContentLambda(String text, boolean enabled, Color color, Function0 onClick, int changedFlags, int extraFlags) {
        this.kind         = 0;
        this.text         = text;
        this.enabled      = enabled;
        this.payload      = color;
        this.onClick      = onClick;
        this.changedFlags = changedFlags;
        this.extraFlags   = extraFlags;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object composerArg, Object changedArg) {
        switch (this.kind) {
            case 0: {
                Composer composer = (Composer) composerArg;
                ((Integer) changedArg).intValue();
                // Example: stored flags of 4 become 5 before the update call. The same derivation
                // appears in the other branch.
                int updatedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1);
                AiuiManagePageKt.actionText(this.text, this.enabled, (Color) this.payload, this.onClick, composer, updatedFlags, this.extraFlags);
                return Unit.INSTANCE;
            }
            default: {
                Composer composer = (Composer) composerArg;
                ((Integer) changedArg).intValue();
                int updatedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1);
                ChatMessageActionsKt.actionItem((ImageVector) this.payload, this.text, this.enabled, this.onClick, composer, updatedFlags, this.extraFlags);
                return Unit.INSTANCE;
            }
        }
    }
}
