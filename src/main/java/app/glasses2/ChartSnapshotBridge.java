/*
 * Lets a WebView page hand back a chart image as a base64 PNG string, or report a failure, through
 * two JavaScript-callable methods. Each path ends in one of the two callbacks given to the
 * constructor, and a blank snapshot goes to the failure callback.
 */
package app.glasses2;

import android.util.Log;
import android.webkit.JavascriptInterface;

import app.logging.LogUtils;

import kotlin.text.StringsKt;

import kotlin.jvm.functions.Function1;

public final class ChartSnapshotBridge {
    public final Function1 onSnapshot;
    public final Function1 onFailure;

    public ChartSnapshotBridge(ChartPushCallback onSnapshot, ChartPushCallback onFailure) {
        this.onSnapshot = onSnapshot;
        this.onFailure = onFailure;
    }

    @JavascriptInterface
    public final void postFail(String str) {
        // The log keeps up to 200 characters of the message while the callback gets at most 120,
        // and a null message becomes an empty string so onFailure never receives null.
        LogUtils.logWithPrefix("snapshot postFail: ", str != null ? StringsKt.take(str, 200) : null, "ChartGlassPush");
        String strTaken = str != null ? StringsKt.take(str, 120) : null;
        if (strTaken == null) {
            strTaken = "";
        }
        this.onFailure.invoke(strTaken);
    }

    @JavascriptInterface
    public final void postSnapshot(String base64Png) {
        // isBlank XOR true is simply not-blank, so a null or whitespace-only string such as "   "
        // becomes null and is reported as a failure.
        String str = (base64Png == null || !(StringsKt.isBlank(base64Png) ^ true)) ? null : base64Png;
        Log.i("ChartGlassPush", "postSnapshot: len=" + (str != null ? str.length() : 0));
        if (str == null) {
            this.onFailure.invoke("empty snapshot");
            return;
        }
        this.onSnapshot.invoke(str);
    }
}
