package host

import android.webkit.WebView
import androidx.compose.ui.viewinterop.views
import org.robolectric.Shadows.shadowOf

/**
 * The page side of a mini-app on the phone (AIUI): WebView has no JavaScript engine
 * here, so the host calls the page's bridge (`__aiuiNative`, aiui.JsBridge) as the page would,
 * and shows the last script the app sent the page.
 */
object AiuiPage {
    /** `<method> <args...>` on the bridge of the newest mini-app page; what the app sent back. */
    fun call(line: String): String {
        val web = views.filterIsInstance<WebView>().lastOrNull { shadowOf(it).getJavascriptInterface("__aiuiNative") != null }
            ?: return "no mini-app page open"
        val bridge = shadowOf(web).getJavascriptInterface("__aiuiNative")
        val name = line.substringBefore(' ')
        val method = bridge.javaClass.methods.firstOrNull { it.name == name } ?: return "no bridge method $name"
        val words = line.substringAfter(' ', "").split(' ', limit = method.parameterCount.coerceAtLeast(1)).filter { it.isNotEmpty() }
        val args: List<Any> = method.parameterTypes.mapIndexed { i, t -> words.getOrElse(i) { "" }.let { if (t == Int::class.javaPrimitiveType) it.toInt() else it } }
        val before = shadowOf(web).lastEvaluatedJavascript
        val result = method.invoke(bridge, *args.toTypedArray())
        Host.settle()
        val sent = shadowOf(web).lastEvaluatedJavascript.takeIf { it != before } ?: "-"
        return (if (result != null) "$result; " else "") + "sent: " + sent
    }
}
