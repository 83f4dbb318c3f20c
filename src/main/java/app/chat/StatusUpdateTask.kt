/*
 * A Runnable that writes a flag onto the holder's host and then refreshes. Kind 0 sets ready and
 * any other kind sets active. When the status is verbose, it posts a localized message containing
 * the flag's text through onStatus. Both branches end by calling notifyStateChanged on the host
 * and then refresh on the holder.
 */
package app.chat

import app.skills.SkillMetaDefaults

/**
 * 更新状态标志并刷新
 */
class StatusUpdateTask(
    private val installer: AiConversationHolder,
    private val flag: Boolean,
    private val status: CallbackState,
    private val kind: Int
) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                val state = status
                val flag = flag
                val handler = installer
                val options = handler.host
                options.ready = flag
                // The message goes out only when verbose is set; the flag is formatted as its
                // text, for example "true".
                if (state.verbose) {
                    val execute = options.onStatus
                    val argument = options.context.getString(
                        2131624345,
                        flag.toString()
                    )
                    execute.invoke(argument)
                }
                handler.host.notifyStateChanged()
                handler.refresh()
            }
            else -> {
                val state = status
                val flag = flag
                val handler = installer
                val options = handler.host
                options.active = flag
                // Defaults are applied only when activating, before the watcher starts and before
                // listeners are notified.
                if (flag) {
                    SkillMetaDefaults.applyDefaults(options)
                }
                if (state.verbose) {
                    val execute = options.onStatus
                    val argument = options.context.getString(
                        2131624855,
                        flag.toString()
                    )
                    execute.invoke(argument)
                }
                if (flag) {
                    // True starts the watcher and false stops it, so the watcher follows the
                    // active flag.
                    options.watcher.start()
                } else {
                    options.watcher.stop()
                }
                // Listeners hear of the change only after the flag, the defaults and the watcher
                // are updated; the holder refresh comes last.
                options.notifyStateChanged()
                handler.refresh()
            }
        }
    }
}
