/*
 * Asks a connected link whether an app is installed, then continues the flow. Kind 0 takes the
 * CXRLink and registers a new instance with kind 1 as the query callback. Kind 1 takes the Boolean
 * answer, clears pending state, notifies the optional onInstallChecked hook and calls proceed.
 */
package app.chat

import app.text.GuideStep
import com.qualerix.cxr.link.CXRLink

/**
 * 检查应用是否已安装的回调
 */
class InstallCheckAction(
    private val installer: AiConversationHolder,
    private val packageName: String,
    private val appId: String,
    private val onResult: GuideStep?,
    private val kind: Int
) : Function1<Any?, Any?> {
    override fun invoke(value: Any?): Any? = when (kind) {
        0 -> {
            val link = value as CXRLink
            link.appIsInstalled(
                installer.linkCallback(
                    onQuery = InstallCheckAction(installer, packageName, appId, onResult, 1)
                )
            )
            Unit
        }
        else -> {
            val installed = value as Boolean
            installer.clearPending()
            val installCallback = installer.host.onInstallChecked
            // When onInstallChecked is null, the answer is not reported, but proceed still runs.
            installCallback?.invoke(packageName, installed)
            installer.proceed(appId, onResult)
            Unit
        }
    }
}
