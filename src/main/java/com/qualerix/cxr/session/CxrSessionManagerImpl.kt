/*
 * Keeps one process-wide manager that checks the companion AI app, holds at most one session and
 * brokers authorization requests. getInstance builds the manager lazily from the application
 * context. create refuses to replace a session that is not Idle. Each new session gets a back
 * reference and calls onSessionClosed to clear the slot. requestAuthorization stores the caller's
 * callback, then either delivers a result from AuthorizationHelper at once or leaves it pending
 * until parseAuthorizationResult receives a result code and intent. Both paths convert the
 * helper's result to the public AuthResult and clear the callback.
 */
package com.qualerix.cxr.session

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.util.Log
import com.qualerix.sprite.aiapp.externalapp.auth.AuthorizationHelper
import java.util.concurrent.atomic.AtomicInteger

/**
 * 会话管理器具体实现（构造成本低，无重度初始化）
 */
class CxrSessionManagerImpl private constructor(
    private val appContext: Context
) : CxrSessionManager {
    companion object {
        /**
         * Volatile so a thread that skips the lock still sees a fully published instance.
         */
        @Volatile
        private var instance: CxrSessionManagerImpl? = null
        /**
         * Shared by every authorization request; it starts at 1000 and is wrapped back in
         * requestAuthorization.
         */
        private val requestCounter = AtomicInteger(1000)

        /**
         * The first null check avoids locking once built, and the second, inside the lock, stops
         * two threads from building two managers. Only the first caller's context is used, reduced
         * to the application context.
         */
        @JvmStatic
        fun getInstance(context: Context): CxrSessionManager {
            return instance ?: synchronized(this) {
                instance ?: CxrSessionManagerImpl(context.applicationContext).also { instance = it }
            }
        }

        /**
         * 将不导出的 AuthResult 类型转为 SDK 导出的公开类型
         */
        private fun convertAuthResult(result: com.qualerix.sprite.aiapp.externalapp.auth.AuthResult): com.qualerix.cxr.session.AuthResult {
            // The when covers each helper subtype without an else, so adding a subtype breaks
            // compilation here. Only success carries a token, while fail and cancel map to
            // distinct error codes.
            return when (result) {
                is com.qualerix.sprite.aiapp.externalapp.auth.AuthResult.AuthSuccess -> com.qualerix.cxr.session.AuthResult(
                    isSuccess = true,
                    token = result.token
                )
                is com.qualerix.sprite.aiapp.externalapp.auth.AuthResult.AuthFail -> com.qualerix.cxr.session.AuthResult(
                    isSuccess = false,
                    errorCode = SessionErrorCode.NOT_AUTHENTICATED,
                    message = "授权失败"
                )
                is com.qualerix.sprite.aiapp.externalapp.auth.AuthResult.AuthCancel -> com.qualerix.cxr.session.AuthResult(
                    isSuccess = false,
                    errorCode = SessionErrorCode.OPERATION_CANCELLED,
                    message = "用户取消授权"
                )
            }
        }
    }

    /**
     * Null until create runs and again after onSessionClosed.
     */
    private var session: CxrSessionImpl? = null
    /**
     * Pending caller callback, cleared after its first delivery so it fires at most once per
     * request.
     */
    private var authCallback: ((com.qualerix.cxr.session.AuthResult) -> Unit)? = null
    private var requestCode: Int = 0

    override fun checkQualerixAppCompatibility(context: Context): QualerixAppStatus {
        var aiAppInfo: PackageInfo? = null
        var aiAppInfo2: PackageInfo? = null

        // A missing package makes getPackageInfo throw, which leaves the variable null.
        try { aiAppInfo = context.packageManager.getPackageInfo("com.qualerix.sprite.aiapp", 0) } catch (_: Exception) {}
        try { aiAppInfo2 = context.packageManager.getPackageInfo("com.qualerix.sprite.global.aiapp", 0) } catch (_: Exception) {}

        // The first package wins when both are installed; the second is used only when the first
        // is absent.
        val info = aiAppInfo ?: aiAppInfo2
        if (info == null) {
            return QualerixAppStatus.NotInstalled("1.9.0", "https://static.cdn.example/web_assets/site/downloadAI.html")
        }

        val versionCode = info.versionCode
        // Below the threshold the installed versionName is reported, or "unknown" when it is null.
        if (versionCode < 10110000) {
            return QualerixAppStatus.VersionTooLow(
                installedVersion = info.versionName ?: "unknown",
                minimumVersion = "1.9.0",
                downloadUrl = "https://static.cdn.example/web_assets/site/downloadAI.html"
            )
        }

        return QualerixAppStatus.Compatible(version = info.versionName ?: "unknown")
    }

    override fun create(config: SessionConfig): CxrSession {
        // Passes when no session exists or the current one is Idle; otherwise it throws
        // IllegalStateException naming the current state.
        check(session == null || session?.state == SessionState.Idle) {
            "已存在活跃会话 (state=${session?.state})，请先 close"
        }
        val newSession = CxrSessionImpl(appContext, config)
        // Lets the session clear this slot through onSessionClosed.
        newSession.setManagerRef(this)
        session = newSession
        Log.i("CxrSessionManagerV1_1", "会话创建成功: type=${config.sessionType}")
        return newSession
    }

    override fun getSession(): CxrSession? = session

    /**
     * Same two packages as the compatibility check, but with no version test; true if either
     * resolves.
     */
    override fun isQualerixAppInstalled(context: Context): Boolean {
        return try {
            context.packageManager.getPackageInfo("com.qualerix.sprite.aiapp", 0)
            true
        } catch (_: Exception) {
            try {
                context.packageManager.getPackageInfo("com.qualerix.sprite.global.aiapp", 0)
                true
            } catch (_: Exception) { false }
        }
    }

    override fun isGlassesBtConnected(): Boolean {
        // False when no session has been created.
        return session?.isGlassesBtConnected() ?: false
    }

    internal fun onSessionClosed() {
        session = null
    }

    override fun requestAuthorization(activity: Activity, permissions: List<GlassPermission>, callback: (com.qualerix.cxr.session.AuthResult) -> Unit) {
        Log.i("CxrSessionManagerV1_1", "requestAuthorization: permissions=$permissions")
        // The call that draws 10000 still uses it, and the reset makes the next call draw 1000.
        requestCode = requestCounter.getAndIncrement()
        if (requestCode > 9999) requestCounter.set(1000)

        // Stored before the helper call so either the immediate path or parseAuthorizationResult
        // can deliver it.
        authCallback = callback
        val sdkPermissions = permissions.map { p ->
            when (p) {
                GlassPermission.CAMERA -> com.qualerix.sprite.aiapp.externalapp.auth.GlassPermission.CAMERA
                GlassPermission.MICROPHONE -> com.qualerix.sprite.aiapp.externalapp.auth.GlassPermission.MICROPHONE
                GlassPermission.MEDIA -> com.qualerix.sprite.aiapp.externalapp.auth.GlassPermission.MEDIA
                GlassPermission.DEVICE_MANAGE -> com.qualerix.sprite.aiapp.externalapp.auth.GlassPermission.DEVICE_MANAGE
            }
        }.toTypedArray()

        // A non-null result is delivered at once; null leaves the callback pending for
        // parseAuthorizationResult.
        val result = AuthorizationHelper.requestAuthorization(activity, sdkPermissions, requestCode)
        if (result != null) {
            val rc = result.first!!
            val intent = result.second
            val modelResult = AuthorizationHelper.parseAuthorizationResult(rc, intent)
            val publicResult = convertAuthResult(modelResult)
            authCallback?.invoke(publicResult)
            authCallback = null
        }
    }

    override fun parseAuthorizationResult(resultCode: Int, intent: Intent?): com.qualerix.cxr.session.AuthResult {
        Log.i("CxrSessionManagerV1_1", "parseAuthorizationResult: resultCode=$resultCode")
        val modelResult = AuthorizationHelper.parseAuthorizationResult(resultCode, intent)
        val publicResult = convertAuthResult(modelResult)
        // A second call still returns a result, but no callback fires again because it was
        // cleared.
        authCallback?.invoke(publicResult)
        authCallback = null
        return publicResult
    }
}
