/*
 * Gets an authorization token for the calling app from one of two companion apps. It first queries
 * that app's content provider, and if that gives no token it launches the app's authorization
 * activity. requestAuthorization picks the source from which app is installed at the minimum
 * version and stores the requested permissions. It then either returns a ready result or null once
 * the activity has started. The activity's reply goes to parseAuthorizationResult, which sets the
 * shared authorized flag on success, so hasGlassPermission can only turn true after that
 * request-then-parse order.
 */
package com.qualerix.sprite.aiapp.externalapp.auth

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.database.Cursor
import android.net.Uri
import android.util.Log
import android.util.Pair

object AuthorizationHelper {

    /**
     * Maps an auth source name to the content URI that requestAuthorization queries.
     */
    private val authProviders = mapOf(
        "QualerixAppAuthorizationProvider" to "content://com.qualerix.sprite.aiapp.cxrl.provider/thirdAuth",
        "HiQualerixAppAuthorizationProvider" to "content://com.qualerix.sprite.global.aiapp.cxrl.provider/thirdAuth"
    )

    /**
     * Set true when requestAuthorization falls back to the global provider; requestAuthorization
     * never sets it back to false.
     */
    var isConnectHiQualerix = false
        private set
    /**
     * Becomes true only in parseAuthorizationResult when a token arrives; requestAuthorization
     * clears it.
     */
    private var authorized = false
    /**
     * Permissions of the latest request; continueWithAuth forwards them and hasGlassPermission
     * checks membership.
     */
    private var permissions: Array<GlassPermission>? = emptyArray()

    fun isRequiredQualerixAppInstalled(activity: Activity): Boolean {
        try {
            val packageInfo =
                activity.packageManager.getPackageInfo("com.qualerix.sprite.aiapp", 0)
            val versionCode = packageInfo.versionCode
            // An installed app older than minQualerixAppRequired counts as not installed.
            return versionCode >= minQualerixAppRequired
        } catch (e: Exception) {
            // Any lookup failure, such as the package being absent, falls through to false.
            Log.w(TAG, "cxrl-- Required Ai app not available ")
        }
        return false
    }

    fun isRequiredHiQualerixInstalled(activity: Activity): Boolean {
        try {
            val packageInfo =
                activity.packageManager.getPackageInfo("com.qualerix.sprite.global.aiapp", 0)
            val versionCode = packageInfo.versionCode
            // Same threshold as above: version code 10109999 gives false, 10110000 gives true.
            return versionCode >= minQualerixAppRequired
        } catch (e: Exception) {
            Log.w(TAG, "cxrl-- Required Hi qualerix app not available ")
        }
        return false
    }

    private const val TAG = "AuthorizationHelper"
    private const val AUTH_RESULT_KEY = "auth_result"
    private const val AUTH_TOKEN_KEY = "auth_token"
    /**
     * 请求授权，支持直接返回结果或启动授权页面
     * @return 如果直接返回了结果，返回 Pair<resultCode, resultData>；否则返回 null
     */
    @JvmOverloads
    fun requestAuthorization(
        activity: Activity,
        permissions: Array<GlassPermission>? = null,
        requestCode: Int
    ): Pair<Int, Intent?>? {

        val appPackage = activity.packageName

        // The caller's own package name is passed as the query selection.
        val appId: String = appPackage

        this.authorized = false
        this.permissions = permissions

        // 根据应用安装情况选择认证源
        var authSource = "QualerixAppAuthorizationProvider"
        // The global provider is used only when the primary app is absent or too old and the
        // global app qualifies; with both installed, the primary wins.
        if (!isRequiredQualerixAppInstalled(activity) && isRequiredHiQualerixInstalled(activity)) {
            authSource = "HiQualerixAppAuthorizationProvider"
            isConnectHiQualerix = true
        }

        // 1. 尝试通过 ContentProvider 查询用户已授权的权限
        try {
            var strCode: String? = null
            val uri = Uri.parse(authProviders[authSource])
            // Null permissions give a null projection, which asks the provider for all its
            // columns.
            val projection = permissions?.map { it.permission }?.toTypedArray()
            val cursor = activity.contentResolver.query(
                uri,
                projection,
                appId,
                null,
                null
            )
            if (cursor == null) {
                Log.e(TAG, "cursor null")
                // A null cursor also falls back to launching the authorization activity.
                strCode = continueWithAuth(activity, requestCode)
            } else {
                // cursor.use closes the cursor; a parse exception or a missing token yields null,
                // which triggers the activity launch.
                strCode = cursor.use {
                    try {
                        return@use parseTokenCursor(it)
                    } catch (e: Exception) {
                        Log.e(TAG, "error = " + e.message)
                    }
                    null
                } ?: continueWithAuth(activity, requestCode)
            }
            // continueWithAuth returns null, so a value here means the provider answered without
            // any UI.
            if (strCode != null) {
                val resultData = Intent().apply {
                    // LOGIN maps to 2002, which parseAuthorizationResult turns into AuthFail; any
                    // other value is kept as the token under 2001.
                    if (strCode == "LOGIN") {
                        // 未登录
                        putExtra(AUTH_RESULT_KEY, 2002)
                    } else {
                        // 授权成功并拿到了 Token
                        putExtra(AUTH_RESULT_KEY, 2001)
                        putExtra(AUTH_TOKEN_KEY, strCode)
                    }
                }
                // The extras use the same keys that parseAuthorizationResult reads, so this intent
                // can be handed to it together with RESULT_OK.
                return Pair(Activity.RESULT_OK, resultData)
            }
        } catch (e: Exception) {
            Log.e(TAG, "启动授权页面失败", e)
            // A failed query or launch gives a cancel result instead of null.
            return Pair(Activity.RESULT_CANCELED, null)
        }
        // Null means the authorization activity was started and its reply will come through the
        // activity's onActivityResult.
        return null
    }

    /**
     * 继续执行授权请求
     */
    private fun continueWithAuth(
        activity: Activity,
        requestCode: Int
    ): String? {
        try {
            // The target is the same activity class inside whichever companion package passes the
            // version check, preferring the primary one.
            val intent = Intent()
            // 根据应用安装情况选择跳转目标
            if (isRequiredQualerixAppInstalled(activity)) {
                intent.setComponent(
                    ComponentName(
                        "com.qualerix.sprite.aiapp",
                        "com.qualerix.sprite.aiapp.externalapp.auth.AuthorizationActivity"
                    )
                )
            } else if (isRequiredHiQualerixInstalled(activity)) {
                intent.setComponent(
                    ComponentName(
                        "com.qualerix.sprite.global.aiapp",
                        "com.qualerix.sprite.aiapp.externalapp.auth.AuthorizationActivity"
                    )
                )
            }
            // Sends the permission strings of the stored request, or an empty array when none were
            // given.
            intent.putExtra(
                "key_permission",
                this.permissions?.map { it.permission }?.toTypedArray() ?: emptyArray()
            )

            // 使用 startActivityForResult 启动授权页面
            activity.startActivityForResult(intent, requestCode)
        } catch (e: Exception) {
            Log.e(TAG, "启动授权页面失败", e)
            // Rethrowing lets requestAuthorization's outer catch turn the failure into
            // RESULT_CANCELED.
            throw e
        }
        // This method only ever returns null: the outcome arrives later through the activity
        // result, not from this call.
        return null
    }

    /**
     * 解析授权结果
     */
    fun parseAuthorizationResult(requestCode: Int, data: Intent?): AuthResult {
        return try {
            when {
                // Any first argument other than RESULT_OK, or a null intent, gives AuthCancel
                // before any extras are read.
                requestCode != Activity.RESULT_OK || data == null -> {
                    AuthResult.AuthCancel
                }

                else -> {
                    // A missing result extra defaults to 2002, which lands in the failure branch.
                    val authResult = data.getIntExtra(AUTH_RESULT_KEY, 2002)

                    when (authResult) {
                        2001 -> {
                            val token = data.getStringExtra(AUTH_TOKEN_KEY)
                            // A 2001 result without a non-empty token counts as failure and leaves
                            // authorized unchanged.
                            if (!token.isNullOrEmpty()) {
                                authorized = true
                                AuthResult.AuthSuccess(token)
                            } else {
                                AuthResult.AuthFail
                            }
                        }

                        // 2003 is the only result value that maps to cancellation.
                        2003 -> {
                            AuthResult.AuthCancel
                        }
                        else -> {
                            AuthResult.AuthFail
                        }
                    }
                }
            }
        } catch (e: Exception) {
            // An exception while reading extras is reported as AuthFail and is not propagated.
            Log.e(TAG, "解析授权结果失败", e)
            AuthResult.AuthFail
        }
    }

    /**
     * 解析 ContentProvider 返回的 Cursor，提取 token；取不到时返回 null
     */
    private fun parseTokenCursor(cursor: Cursor?): String? {
        if (cursor != null) {
            // Reads only the token column of the first row; a missing column, an empty cursor or a
            // null value all give null.
            val collumIndex = cursor.getColumnIndex("token")
            if (collumIndex < 0) {
                return null
            }
            if (cursor.moveToFirst()) {
                val token = cursor.getString(collumIndex)
                if (token != null) {
                    return token
                }
            }
        }
        return null
    }

    fun hasGlassPermission(permission: GlassPermission): Boolean {
        //已经授权并且已经请求授权过
        val hasPermission = permissions?.contains(permission) == true && authorized
        return hasPermission
    }

    /**
     * Minimum version code that both companion apps must reach for the install checks above.
     */
    const val minQualerixAppRequired = 10110000

    // 检查是否已安装 qualerix app
    fun isQualerixAppInstalled(activity: Activity): Boolean {
        // Unlike isRequiredQualerixAppInstalled, this counts any installed version.
        return try {
            activity.packageManager.getPackageInfo("com.qualerix.sprite.aiapp", 0)
            true
        } catch (e: Exception) {
            false
        }
    }

    // 检查是否可以启动指定应用
    fun canLaunchApp(activity: Activity, packageName: String): Boolean {
        return try {
            // True when the package manager finds a launch intent for the package; exceptions give
            // false.
            activity.packageManager.getLaunchIntentForPackage(packageName) != null
        } catch (e: Exception) {
            false
        }
    }
}
