package app.store;

import android.content.Context;
import androidx.compose.foundation.layout.ColumnScope;
import androidx.compose.runtime.Composer;
import kotlin.Unit;
import kotlin.jvm.functions.Function3;

/**
 * The exit dialog's body, as BrewPhoneApp passes it to AppText.dialogBody: its title and question.
 */
public final class StoreTitleContent implements Function3<ColumnScope, Composer, Integer, Unit> {
    public final Context context;

    public StoreTitleContent(Context context) {
        this.context = context;
    }

    @Override
    public Unit invoke(ColumnScope scope, Composer composer, Integer changed) {
        StoreExitDialogKt.ExitDialogText(this.context, composer, 0);
        return Unit.INSTANCE;
    }
}
