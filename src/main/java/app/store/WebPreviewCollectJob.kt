package app.store

import app.ffmpeg.WebPageStore
import com.belvidex.phone.store.WebPreviewActivity

/** Background job that watches the web-page store and finishes the preview activity once the page's record disappears. */
class WebPreviewCollectJob(
    val activity: WebPreviewActivity,
    val url: String
) {
    /** Collects the store's entries for as long as the job runs. */
    suspend fun run() {
        // The url is the id matched against each entry; the activity finishes when no entry
        // matches it.
        WebPageStore.previews.collect(FlowEmitter2(FlowEmitter2.INITIAL, activity, url))
    }
}
