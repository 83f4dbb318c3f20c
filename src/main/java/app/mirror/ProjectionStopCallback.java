/*
 * Reacts to the end of a media projection by logging it and calling stopMirroring on the service
 * it was built with.
 */
package app.mirror;

import android.media.projection.MediaProjection;
import android.util.Log;

import com.belvidex.phone.mirror.PhoneMirrorService;

public final class ProjectionStopCallback extends MediaProjection.Callback {
    public final PhoneMirrorService service;

    public ProjectionStopCallback(PhoneMirrorService phoneMirrorService) {
        this.service = phoneMirrorService;
    }

    @Override
    public final void onStop() {
        super.onStop();
        Log.i("PhoneMirrorService", "MediaProjection stopped");
        PhoneMirrorService companion = PhoneMirrorService.instance;
        this.service.stopMirroring();
    }
}
