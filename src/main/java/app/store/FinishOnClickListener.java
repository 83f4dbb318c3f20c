/*
 * Click listener that closes the given WebPreviewActivity by calling finish when its view is
 * tapped. It holds only the activity reference.
 */
package app.store;

import android.view.View;

import com.belvidex.phone.store.WebPreviewActivity;

public final class FinishOnClickListener implements View.OnClickListener {
    public final WebPreviewActivity activity;

    public FinishOnClickListener(WebPreviewActivity webPreviewActivity) {
        this.activity = webPreviewActivity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.finish();
    }
}
