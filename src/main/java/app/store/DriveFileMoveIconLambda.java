/*
 * Draws the auto-mirrored DriveFileMove icon at 18 dp, tinted with AppColors.iconColor and
 * labelled by the session_move_cd string resource. It is a stateless composable body shared
 * through INSTANCE. It receives the Composer and the changed flags as its two Function2 arguments
 * and returns Unit.
 */
package app.store;

import androidx.compose.compiled.SizeKt;
import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.automirrored.filled.DriveFileMoveKt;
import androidx.compose.compiled.IconKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.vector.ImageVector;
import androidx.compose.ui.res.StringResources_androidKt;
import androidx.compose.ui.unit.Dp;
import app.text.AppColors;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class DriveFileMoveIconLambda implements Function2 {
    public static final DriveFileMoveIconLambda INSTANCE = new DriveFileMoveIconLambda();

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        int i = ((Number) obj2).intValue();
        // Changed bits of 2 mean no input changed. If the composer is also skipping, the earlier
        // output stays and the body is passed over through skipToGroupEnd.
        if ((i & 3) != 2 || !composer.getSkipping()) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(925508448, i, -1, "com.belvidex.phone.store.ComposableSingletons$ChatSessionsDialogKt.lambda-13.<anonymous> (ChatSessionsDialog.kt:542)");
            }
            // The auto-mirrored variant flips the arrow in right-to-left layouts.
            ImageVector driveFileMove = DriveFileMoveKt.getDriveFileMove(Icons.AutoMirrored.Filled.INSTANCE);
            // The description is looked up on each composition, so it follows the current
            // resources.
            String strStringResource = StringResources_androidKt.stringResource(R.string.session_move_cd, composer, 0);
            long color = AppColors.iconColor();
            IconKt.Icon_ww6aTOc(driveFileMove, strStringResource, SizeKt.size_3ABfNKs(Modifier.Companion, 18f), color, composer, 384, 0);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
