/*
 * Used as a plain () -> Unit; source 0 starts the reinstall in a coroutine through kind.launch, so
 * the caller is not blocked.
 */
package app.glasses

import app.R

/**
 * 设置页重新安装入口的动作，由 source 区分：0 记录日志并启动重新安装，其余关闭确认状态。
 */
class ReinstallAction(
    private val kind: SessionHost,
    private val source: Int,
) : () -> Unit {
    override fun invoke() {
        when (source) {
            0 -> {
                val activity = kind.activity
                activity.log(activity.getString(R.string.link_reinstalling))
                kind.launch { kind.reinstall() }
            }
            else -> kind.confirmVisible = false
        }
    }
}
