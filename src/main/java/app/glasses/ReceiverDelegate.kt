/*
 * Sends one argument to one of several targets chosen by an integer code, so a single function
 * type can stand in for many member and object calls. Each branch casts the stored receiver and
 * the argument to the types that branch needs, so a mismatched pair throws ClassCastException only
 * when invoked.
 */
package app.glasses

import android.content.Intent
import app.brew.ApkInfo
import app.ffmpeg.ShellRunner
import app.glasses2.CxrLink
import app.mcp.registry.McpRegistry
import app.text.GuideStep
import com.qualerix.cxr.Caps
import com.belvidex.phone.app.MainActivity
import com.belvidex.phone.mirror.PhoneMirrorService

// Bound member reference; [kind] selects which member of [receiver] is invoked.
internal class ReceiverDelegate(private val kind: Int, private val receiver: Any) : (Any?) -> Any? {
    /**
     * Any code not listed, including negatives, falls to the else branch and is treated as an
     * IntentHandler call. Codes 7, 8, 9 and 11 never touch the receiver.
     */
    override fun invoke(p1: Any?): Any? = when (kind) {
        0 -> (receiver as MainActivity).log(p1 as String)
        1 -> (receiver as MainActivity).selectQualerixHostApp(p1 as GuideStep)
        2 -> (receiver as MainActivity).checkGlassesInstallStateIfNeeded(p1 as ApkInfo)
        3 -> (receiver as MainActivity).log(p1 as String)
        4 -> (receiver as MainActivity).log(p1 as String)
        5 -> (receiver as CxrLink).sendProxyFrame(p1 as Caps)
        // Any Number is accepted and truncated to Int, so 2.7 becomes 2.
        6 -> (receiver as PhoneMirrorService).escalateCompatTier((p1 as Number).toInt())
        7 -> McpRegistry.findServersUsingSkill(p1 as String)
        8 -> Router.route(p1 as String)
        9 -> Router.route(p1 as String)
        // The cast is to a nullable Throwable, so null passes through to report.
        10 -> (receiver as ErrorHandler).report(p1 as Throwable?)
        11 -> ShellRunner.execute(p1 as String)
        12 -> (receiver as MainActivity).log(p1 as String)
        13 -> (receiver as MainActivity).updateBusy(p1 as Boolean)
        else -> (receiver as IntentHandler).handle(p1 as Intent)
    }
}
