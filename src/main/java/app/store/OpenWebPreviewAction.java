/*
 * Action that starts the web preview activity. It builds an Intent from the captured Context and
 * PreviewInfo with AppSupport.buildPreviewIntent and calls startActivity on that Context. Both
 * switch branches do exactly the same thing.
 */
package app.store;

import android.content.Context;

import com.belvidex.phone.store.WebPreviewActivity;

import app.ffmpeg.PreviewInfo;
import app.host.AppSupport;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class OpenWebPreviewAction implements Function0 {
    public final Context context;
    public final PreviewInfo info;
    public final int switchCase;

    @Override
    public final Object invoke() {
        int i;
        Object obj = Unit.INSTANCE;
        int switchCase = this.switchCase;
        Context context = this.context;
        PreviewInfo previewInfo = this.info;
        switch (switchCase) {
            case 0:
                i = WebPreviewActivity.requestCode;
                // startActivity is called on the stored context, so the activity is launched from
                // whatever Context this action was given.
                context.startActivity(AppSupport.buildPreviewIntent(context, previewInfo));
                return obj;
            // Every switchCase other than 0 runs this identical branch.
            default:
                i = WebPreviewActivity.requestCode;
                context.startActivity(AppSupport.buildPreviewIntent(context, previewInfo));
                return obj;
        }
    }

    public OpenWebPreviewAction(Context context, PreviewInfo previewInfo, int i) {
        this.switchCase = i;
        this.context = context;
        this.info = previewInfo;
    }
}
