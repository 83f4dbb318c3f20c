/*
 * Click listener that saves a link through WebPageStore.save, shows a short toast from a string
 * resource, then finishes the activity.
 */
package app.store;

import android.view.View;
import android.widget.Toast;

import app.ffmpeg.WebPageStore;
import com.belvidex.phone.store.WebPreviewActivity;

public final class ShareLinkClickListener implements View.OnClickListener {
    public final WebPreviewActivity activity;
    public final String link;

    public ShareLinkClickListener(WebPreviewActivity webPreviewActivity, String str) {
        this.activity = webPreviewActivity;
        this.link = str;
    }

    @Override
    public final void onClick(View view) {
        String link = this.link;
        WebPreviewActivity activity = this.activity;
        WebPageStore.save(activity, link);
        // Duration 0 is Toast.LENGTH_SHORT. A toast is not tied to the activity's window, so it
        // stays visible after finish.
        Toast.makeText(activity, activity.getString(2131624614), 0).show();
        activity.finish();
    }
}
