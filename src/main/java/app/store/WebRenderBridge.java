package app.store;

import android.util.Log;
import android.webkit.JavascriptInterface;

import kotlin.text.StringsKt;

public final class WebRenderBridge {
    public final GroupEditState errorCallback;
    public final GroupEditState heightCallback;
    public final ContentKind tag;

    public WebRenderBridge(ContentKind contentKind, GroupEditState groupEditState, GroupEditState groupEditState2) {
        this.tag = contentKind;
        this.heightCallback = groupEditState;
        this.errorCallback = groupEditState2;
    }

    /**
     * WebView calls JavascriptInterface methods on a background thread, not the main thread. The
     * callbacks run on that thread too.
     */
    @JavascriptInterface
    public final void postFail(String str) {
        String str2 = null;
        // The log gets up to 200 characters, the callback only 120. A null message reaches the
        // callback as "".
        String truncate = str != null ? StringsKt.take(str, 200) : null;
        Log.w("WebRenderCard", "postFail[" + this.tag + "]: " + truncate);
        if (str != null) {
            str2 = StringsKt.take(str, 120);
        }
        if (str2 == null) {
            str2 = "";
        }
        this.errorCallback.invoke(str2);
    }

    @JavascriptInterface
    public final void postHeight(int i) {
        Log.i("WebRenderCard", "postHeight[" + this.tag + "]: " + i);
        // The value is passed on unchecked, including zero or negative numbers.
        this.heightCallback.invoke(Integer.valueOf(i));
    }
}
