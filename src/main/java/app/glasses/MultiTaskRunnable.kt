/*
 * Dispatches by kind to one of six unrelated callbacks, and the three constructors differ only in
 * argument order and types. Each branch casts target and payload back to what its creator must
 * have passed, so a mismatch throws ClassCastException. Kinds 1 and 0 work as a pair. Kind 1 lists
 * a remote directory and posts a kind 0 instance carrying the same request id to the UI thread.
 * Kind 0 applies the list only if that id still equals controller.requestCounter. Kind 5 applies
 * loaded chat messages with a similar generation check, and kind 4 publishes a captured frame
 * under ScreenCaptureService.lock.
 */
package app.glasses

import android.content.Intent
import android.util.Log
import app.glasses2.CloudVoiceClient
import app.store.ChatMessage
import app.store.ChatStore
import app.timer.FileItem
import com.belvidex.phone.mirror.ScreenCaptureService

/**
 * 多种回调任务的统一 Runnable 入口，按 kind 分派
 */
class MultiTaskRunnable : Runnable {
    private var target: Any? = null      // 目标对象
    private var payload: Any? = null     // 载荷数据
    /**
     * Its meaning depends on kind: a request id for kinds 0 and 1, the stored value for 2, the
     * formatted number for 3, the capture code for 4, and the load generation for 5.
     */
    private var code: Int = 0             // 请求/版本码
    private var kind: Int = 0             // 任务类型

    // ——— 构造函数：不同参数组合 ———

    /** 构造函数1 */
    constructor(code: Int, p: Any?, data: List<*>?, kind: Int) {
        this.kind = kind
        this.code = code
        this.target = p
        this.payload = data
    }

    /** 构造函数2 */
    constructor(p: Any?, i: Int, data: Any?, kind: Int) {
        this.kind = kind
        this.target = p
        this.code = i
        this.payload = data
    }

    /** 构造函数3 */
    constructor(p: Any?, i: Any?, p1: Int, kind: Int) {
        this.kind = kind
        this.target = p
        this.payload = i       // 载荷数据
        this.code = p1   // 请求/版本码
    }

    override fun run() {
        when (this.kind) {
            // [0] 文件列表加载完成回调
            0 -> {
                val controller = this.target as FileManagerController
                @Suppress("UNCHECKED_CAST")
                val filtered = this.payload as List<FileItem>
                // 校验请求代次，防止过期任务覆盖最新状态
                if (this.code == controller.requestCounter) {
                    // After the list is shown, FileManagerUiUpdate kind 9 runs on ioExecutor, not
                    // on the UI thread.
                    controller.activity.viewMode.value = filtered
                    controller.activity.setShowHidden(false)
                    controller.ioExecutor.execute(
                        FileManagerUiUpdate(controller, 9)
                    )
                }
            }

            // [1] 异步加载远程文件列表
            1 -> {
                val controller = this.target as FileManagerController
                val path = this.payload as String
                val requestId = this.code
                val activity = controller.activity
                try {
                    val conn = controller.connection
                    // Both outcomes hide progress on the UI thread with the same requestId, using
                    // ProgressHideTask kind 0 when disconnected and kind 1 after an exception.
                    if (conn == null || !conn.isConnected()) {
                        activity.runOnUiThread(ProgressHideTask(requestId, controller, 0))
                        return
                    }
                    val files = conn.listFiles(path)
                    val uiRunnable = MultiTaskRunnable(requestId, controller, files, 0)
                    activity.runOnUiThread(uiRunnable)
                } catch (e: Exception) {
                    Log.e("FileManager", "loadFiles error: " + e.message, e)
                    val errRunnable = ProgressHideTask(requestId, controller, 1)
                    controller.activity.runOnUiThread(errRunnable)
                }
            }

            // [2] 记录键对应的整数值
            2 -> {
                val id = this.code
                val key = this.payload as String
                val registry = this.target as InstallStateHolder
                // Writing the key again overwrites the earlier value for that key.
                registry.pendingInstalls[key] = id
            }

            // [3] 格式化消息并回调
            3 -> {
                val found = this.code
                @Suppress("UNCHECKED_CAST")
                val callback = this.target as (String) -> Unit
                val client = this.payload as CloudVoiceClient
                // The integer in code fills the cloud_find_msg format, and the resulting text is
                // handed to the callback.
                val msg = client.context.getString(app.glasses2.R.string.cloud_find_msg, found)
                callback.invoke(msg)
            }

            // [4] 截图抓帧
            4 -> {
                val service = this.target as ScreenCaptureService
                val code = this.code
                val data = this.payload as Intent
                val lock = ScreenCaptureService.lock
                // runCatching keeps a failing capture from escaping. capturedResult is then null,
                // so lastFrame is overwritten with null and any waiter is still released.
                val resultAny1 = runCatching {
                    service.captureFrame(code, data)
                }
                val exOrNull = resultAny1.exceptionOrNull()
                if (exOrNull != null) {
                    Log.e("ScreenCaptureService", "grab failed: " + exOrNull.message, exOrNull)
                }
                val capturedResult = resultAny1.getOrNull()
                // The frame is written and the latch counted down inside one lock. A null latch
                // releases nothing.
                synchronized(lock) {
                    ScreenCaptureService.lastFrame = capturedResult
                    val latch = ScreenCaptureService.captureLatch
                    latch?.countDown()
                }
                // The service stops itself after every attempt, successful or not.
                service.stopSelf()
            }

            // [5] 会话消息加载完成回调
            5 -> {
                val cursor = this.code
                val conversationId = this.target as String?
                if (cursor == ChatStore.loadGeneration) {
                    val currentSessionId = ChatStore.currentSessionId()
                    if (currentSessionId == conversationId) {
                        // The list is cleared and refilled, replacing it rather than merging.
                        // onMessagesLoaded then receives the same list.
                        ChatStore.messages.clear()
                        @Suppress("UNCHECKED_CAST")
                        val orderedMessages = this.payload as List<ChatMessage>
                        ChatStore.messages.addAll(orderedMessages)
                        ChatStore.onMessagesLoaded(orderedMessages)
                    }
                }
            }

        }
    }
}
