/*
 * Acts as a restart lambda for one ApkInfo: when invoked with a Composer, it calls one of the
 * ApkInfo section composables again with the stored item and modifier. switchCase picks the
 * section. Case 0 shows the header, case 1 the details, cases 2 and 3 the actions, and any other
 * value the full card. The stored changed flags are forced and reused on each call.
 */
package app.store;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import app.brew.ApkInfo;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ContentLambda implements Function2 {
    public final int changedFlags;
    public final Modifier modifier;
    public final int switchCase;
    public final ApkInfo item;

    public ContentLambda(ApkInfo apkInfo, Modifier modifier, int i, int i2) {
        this.switchCase = i2;
        this.item = apkInfo;
        this.modifier = modifier;
        this.changedFlags = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int switchCase = this.switchCase;
        Composer composer = (Composer) obj;
        ((Integer) obj2).intValue();
        int i;
        switch (switchCase) {
            case 0:
                // Every branch computes the flags the same way; for example, stored flags of 4
                // become 5 before updateChangedFlags.
                i = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1);
                ApkInfoSections.Header(this.item, this.modifier, composer, i);
                return Unit.INSTANCE;
            case 1:
                i = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1);
                ApkInfoSections.Details(this.item, this.modifier, composer, i);
                return Unit.INSTANCE;
            case 2:
                i = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1);
                ApkInfoSections.Actions(this.item, this.modifier, composer, i);
                return Unit.INSTANCE;
            // Cases 2 and 3 both render ApkInfoSections.Actions with the same arguments.
            case 3:
                i = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1);
                ApkInfoSections.Actions(this.item, this.modifier, composer, i);
                return Unit.INSTANCE;
            // Any switchCase outside 0 to 3, including negative values, renders the whole
            // ApkInfoCard.
            default:
                i = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1);
                ApkInfoCard.Card(this.item, this.modifier, composer, i);
                return Unit.INSTANCE;
        }
    }
}
