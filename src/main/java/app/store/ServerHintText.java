/*
 * Shows an 11 sp hint line under a server text field. Both the wording and the color depend on
 * whether the shared text is non-empty and the field is editable. Non-empty editable text shows
 * the mcp_host_invalid string in the primary color. Empty or read-only text shows mcp_host_hint in
 * the muted color.
 */
package app.store;

import androidx.compose.compiled.TextKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;
import androidx.compose.ui.unit.TextUnitKt;

import app.text.ComposeHelpers;
import app.text.AppColors;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ServerHintText implements Function2 {
    public final boolean readOnly;
    public final MutableState textState;

    public ServerHintText(MutableState textState, boolean readOnly) {
        this.readOnly  = readOnly;
        this.textState = textState;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        int intValue = ((Number) changedArg).intValue();
        if ((intValue & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            int groupKey;
            int resId;
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-619358747, intValue, -1, "com.belvidex.phone.store.ServerEditDialog.<anonymous>.<anonymous>.<anonymous> (McpServersPage.kt:543)");
            }
            State textState = this.textState;
            // The state must hold a non-null String, or the length call fails. The state is read
            // again further down to choose the color.
            boolean hasText = ((String) textState.getValue()).length() > 0;

            // Example: text "x" with readOnly false picks the first string. Text "" or readOnly
            // true picks the hint. Each case also passes its own group key to the resource lookup.
            if (hasText && !this.readOnly) {
                groupKey = 296049504;
                resId = R.string.mcp_host_invalid;
            } else {
                groupKey = 296156547;
                resId = R.string.mcp_host_hint;
            }

            String stringResource = ComposeHelpers.stringResourceInGroup(composer, groupKey, resId, composer, 0);

            String textToShow = (String) textState.getValue();

            long color;
            // Applies the same test as the string choice to the same state within one composition,
            // so the wording and the color switch together.
            if (textToShow.length() > 0 && !this.readOnly) {
                color = AppColors.primaryColor();
            } else {
                color = AppColors.mutedColor();
            }

            TextKt.Text__4IGK_g(stringResource, null, color, TextUnitKt.getSp(11),
                    null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null,
                    composer, 3072, 0, 131058);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
        return Unit.INSTANCE;
    }
}
