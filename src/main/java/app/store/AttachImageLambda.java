package app.store;

import android.graphics.Bitmap;

import androidx.compose.compiled.ImageKt;
import androidx.compose.compiled.SizeKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.AndroidImageBitmap_androidKt;
import androidx.compose.ui.graphics.ImageBitmap;
import androidx.compose.ui.layout.ContentScale;
import androidx.compose.ui.unit.Dp;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import app.ui.compose.ViewHelpers;

/**
 * Shows the pending attachment bitmap as a 28 dp thumbnail with rounded clipping.
 */
public final class AttachImageLambda implements Function2 {
    public final Bitmap bitmap;

    public AttachImageLambda(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        int changed = ((Number) obj2).intValue();
        if ((changed & 3) != 2 || !composer.getSkipping()) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-1420554346, changed, -1, "com.belvidex.phone.store.PendingAttachBar.<anonymous>.<anonymous>.<anonymous> (ChatBottomPanels.kt:528)");
            }
            ImageBitmap asImageBitmap = AndroidImageBitmap_androidKt.asImageBitmap(this.bitmap);
            // Crop fills the square thumbnail, cutting off any overflow. Non-square bitmaps are
            // not letterboxed.
            ImageKt.Image_5h_nEew(asImageBitmap, null, ViewHelpers.clipRounded(SizeKt.size_3ABfNKs(Modifier.Companion, 28f), 6), null, ContentScale.Companion.getCrop(), 0.0f, null, 0, composer, 24624, 232);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
