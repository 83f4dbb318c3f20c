/*
 * Delivers the outcome of a background file-manager step, either an APK install or a device
 * connection, back to the activity. run casts the untyped fields back to the types the chosen
 * constructor accepted. The install branch updates the loading flag, search keyword, scroll
 * position and status text, then always starts a named worker that runs FileManagerInvoker kind 1.
 * The connect branch either stores the new connection and refreshes the file list, or shows a
 * Wi-Fi error.
 */
package app.glasses

import android.util.Log
import app.timer.AdbConnection
import app.timer.FileItem
import app.tunnel.ConnectResult
import app.tunnel.WifiConnected
import com.belvidex.phone.app.LabApplication
import java.util.concurrent.RejectedExecutionException
import app.host.AppSupport
import app.logging.Logger

/**
 * 文件管理器操作结果的回调任务
 */
class FileTaskRunnable private constructor(kind: Int, target: Any?, success: Boolean, payload: Any?, extra: Any?) : Runnable {
    /**
     * Fields are written once by init and never changed. The constructor used sets kind: the second
     * gives 0 (APK install result), the first gives 1 (connect result).
     */
    private var success = false
    private var target: Any? = null
    private var payload: Any? = null
    private var extra: Any? = null
    private var kind = 0

    /** 构造函数 1 */
    constructor(
        controller: FileManagerController,
        success: Boolean,
        payload: AdbConnection?,
        extra: ConnectResult?
    ) : this(1, controller, success, payload, extra)

    /** 构造函数 2 */
    constructor(
        success: Boolean,
        controller: FileManagerController,
        payload: FileItem?,
        extra: String?
    ) : this(0, controller, success, payload, extra)

    init {
        this.kind = kind
        this.target = target
        this.success = success
        this.payload = payload
        this.extra = extra
    }

    override fun run() {
        when (this.kind) {
            0 -> {
                // APK 安装结果回调
                val controller = this.target as FileManagerController
                val file = this.payload as FileItem
                val isSuccess = this.success
                val rawError = this.extra as String?

                if (isSuccess) {
                    // On success isLoadingMore becomes true and scrollPosition 100, and the
                    // keyword shows the installing text while the status names the installed file.
                    controller.activity.isLoadingMore.value = true
                    controller.activity.setSearchKeyword(controller.activity.getString(app.glasses2.R.string.glasses_apk_installing))
                    controller.activity.scrollPosition.value = 100
                    controller.activity.setStatusMessage(
                        controller.activity.getString(
                            app.glasses2.R.string.fm_apk_install_success,
                            file.name
                        )
                    )
                } else {
                    controller.activity.isLoadingMore.value = false
                    // 提取实际错误信息：第一行非空白内容
                    var actualError: String? = null
                    // The failure path requires a non-null extra, and a null throws here. For
                    // input "\n  \nError A\nError B" the loop stops at "Error A". The chosen line
                    // is kept untrimmed.
                    for (line in rawError!!.lines()) {
                        if (!line.isBlank()) {
                            actualError = line
                            break
                        }
                    }

                    // This fallback is used only when every line is blank, including an empty
                    // string.
                    val detail: String? = actualError ?: controller.activity.getString(app.glasses2.R.string.fm_unknown_error)
                    Logger.d("FileManager", "APK install failed: " + file.path + " — " + detail)
                    controller.activity.setSearchKeyword(controller.activity.getString(app.glasses2.R.string.glasses_apk_install_failed, detail))
                }

                // 延迟清除眼镜状态消息
                AppSupport.startWorkerWithDefaults(
                    2,
                    FileManagerInvoker(controller, 1),
                    "fm-apk-status-clear",
                    true
                )
            }

            1 -> {
                // 连接结果回调
                val controller = this.target as FileManagerController
                val isSuccess = this.success
                val connection = this.payload as AdbConnection?
                val errorResult = this.extra as ConnectResult?

                controller.activity.setSearching(false)
                if (isSuccess) {
                    controller.activity.setRefreshing(true)
                    // The connection is stored before refreshFiles so the refresh uses it. Because
                    // the payload cast is nullable, a null connection can be stored on success.
                    controller.connection = connection
                    try {
                        controller.refreshFiles()
                    } catch (e: RejectedExecutionException) {
                        Log.w("FileManager", "Executor shut down, skipping loadFiles")
                    }
                } else {
                    // Only a WifiConnected result resets routeManager. Every failure shows the
                    // fm_error_ensure_wifi message.
                    if (errorResult is WifiConnected) {
                        val app = controller.activity.application as LabApplication
                        app.routeManager.reset()
                    }
                    controller.activity.setErrorMessage(controller.activity.getString(app.glasses2.R.string.fm_error_ensure_wifi))
                }
            }
        }
    }
}
