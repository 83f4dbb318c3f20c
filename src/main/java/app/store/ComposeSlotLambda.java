package app.store;

import android.content.Context;
import androidx.compose.foundation.layout.RowScope;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;
import kotlin.Unit;
import kotlin.jvm.functions.Function3;

/**
 * The exit dialog's action row, as BrewPhoneApp passes it to AppText.dialogActions: its Cancel and
 * Exit buttons over the store's actions and the dialog's visibility.
 */
public final class ComposeSlotLambda implements Function3<RowScope, Composer, Integer, Unit> {
    public final Context context;
    public final StoreActions actions;
    public final MutableState<Boolean> visible;

    public ComposeSlotLambda(Context context, StoreActions actions, MutableState<Boolean> visible) {
        this.context = context;
        this.actions = actions;
        this.visible = visible;
    }

    @Override
    public Unit invoke(RowScope scope, Composer composer, Integer changed) {
        ComposeSlotLambdaKt.BrewDialogActionButtons(scope, this.context, new StoreHomeState(this.actions), this.visible, composer, 0);
        return Unit.INSTANCE;
    }
}
