package com.qualerix.cxr.session

import android.app.Activity
import android.content.Context
import android.content.Intent

/**
 * CXR 会话管理器。
 */
interface CxrSessionManager {

    /**
     * 当前会话；无会话时为 null。
     */
    fun getSession(): CxrSession?

    /**
     * 检查配套 App 的兼容性。
     */
    fun checkQualerixAppCompatibility(context: Context): QualerixAppStatus

    /**
     * 判断配套 App 是否已安装。
     */
    fun isQualerixAppInstalled(context: Context): Boolean

    /**
     * 判断眼镜蓝牙连接是否就绪。
     *
     * @return true 表示蓝牙连接就绪
     */
    fun isGlassesBtConnected(): Boolean

    /**
     * 按配置创建会话。
     */
    fun create(config: SessionConfig): CxrSession

    /**
     * 申请眼镜操作权限。
     *
     * @param activity 触发授权请求的 Activity
     * @param permissions 请求的权限列表
     * @param callback 接收授权结果
     */
    fun requestAuthorization(
        activity: Activity,
        permissions: List<GlassPermission>,
        callback: (AuthResult) -> Unit
    )

    /**
     * 解析权限授权结果。
     *
     * @param requestCode 请求码
     * @param data 回传的 Intent
     * @return 授权结果（成功时含 token）
     */
    fun parseAuthorizationResult(requestCode: Int, data: Intent?): AuthResult


    /**
     * Entry point for getting a manager without naming the implementing class.
     */
    companion object {

        /**
         * 获取 CxrSessionManager 实例。
         */
        fun getInstance(context: Context): CxrSessionManager {
            // Delegates to CxrSessionManagerImpl, so callers see only the interface; whether one
            // instance is shared is decided there.
            return CxrSessionManagerImpl.getInstance(context)
        }
    }
}
