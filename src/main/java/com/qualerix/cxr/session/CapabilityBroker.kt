/*
 * Forwards device capability calls to the external app client and turns each outcome into a
 * SessionResult. Operations bound to one session type first reject the other type with
 * INVALID_ARGUMENT. Every operation except stopAudioStream then consults checkSessionState, which
 * reads stateProvider, and reaches the client only while the state is Started. A false or negative
 * client reply maps to INTERNAL_ERROR. Where a call sits in a try block, any Exception also
 * becomes INTERNAL_ERROR carrying its message instead of propagating. Brightness and volume levels
 * pass through mapLevelToHardware before reaching the client.
 */
package com.qualerix.cxr.session

import android.util.Log
import com.qualerix.cxr.Caps
import com.qualerix.sprite.aiapp.externalapp.example.ExternalAppClient

/**
 * 能力转发层，封装 External App API 调用，提供统一的错误语义。
 *
 * 设计：
 *   - 状态检查 → 硬件调用 → 统一异常捕获 → 转换为 SessionResult<T>
 */
internal class CapabilityBroker(
  val config: SessionConfig,
  val linkClient: ExternalAppClient,
  val stateProvider: () -> SessionState,
  val logTag: String,
) {

  // ========== 状态检查 ==========

  /**
   * 检查当前 Session 状态是否允许执行能力附加操作。
   *
   * @return null 表示允许继续，非 null 表示拒绝（调用方应直接 return 此错误）
   */
  fun checkSessionState(): SessionResult<*>? {
    // The state is read afresh on every call, so a change between two operations is seen by the
    // next one. Any state other than Started, Paused or Terminating falls through to
    // SESSION_NOT_STARTED.
    return when (stateProvider()) {
      SessionState.Started -> null
      SessionState.Paused -> SessionResult<Unit>(SessionErrorCode.SESSION_PAUSED, message = SessionErrorCode.SESSION_PAUSED.message)
      SessionState.Terminating -> SessionResult<Unit>(SessionErrorCode.SESSION_TERMINATING, message = SessionErrorCode.SESSION_TERMINATING.message)
      else -> SessionResult<Unit>(SessionErrorCode.SESSION_NOT_STARTED, message = SessionErrorCode.SESSION_NOT_STARTED.message)
    }
  }

  // ========== CUSTOM_VIEW 能力 ==========

  fun customViewUpdate(updateJson: String): SessionResult<Unit> {
    if (config.sessionType != SessionType.CUSTOM_VIEW) {
      return SessionResult(SessionErrorCode.INVALID_ARGUMENT, message = "customViewUpdate 仅 CUSTOM_VIEW 可用")
    }

    // The rejection is rebuilt as SessionResult<Unit> because checkSessionState returns a
    // star-projected type. Only the code and message carry over.
    checkSessionState()?.let { return SessionResult(it.code, message = it.message) }

    return try {
      linkClient.customViewUpdate(updateJson)
      Log.i(logTag, "customViewUpdate: OK jsonLen=${updateJson.length}")
      SessionResult(SessionErrorCode.OK)
    } catch (e: Exception) {
      Log.e(logTag, "capability error", e)
      // The exception message may be null, so callers can receive INTERNAL_ERROR with no text.
      SessionResult(SessionErrorCode.INTERNAL_ERROR, null, e.message)
    }
  }

  // ========== 其他能力 ==========

  fun queryGlassesInfo(cachedInfo: GlassesInfo?): SessionResult<GlassesInfo> {
    checkSessionState()?.let {
      return SessionResult(it.code, message = it.message)
    }

    // A cached value is returned without touching the client. The caller owns the cache; this
    // class stores none.
    return if (cachedInfo != null) {
      SessionResult(SessionErrorCode.OK, cachedInfo)
    } else {
      // 触发异步获取并返回 DATA_NOT_READY
      Log.w(logTag, "queryGlassesInfo: no cached info, triggering async fetch")
      // The return value is ignored and there is no try block, so an exception here reaches the
      // caller. Every call made without a cache triggers another fetch.
      linkClient.getGlassDeviceInfo()
      SessionResult(
        SessionErrorCode.DATA_NOT_READY,
        message = "Device info not yet available. Retry after onDeviceInfoChanged callback.",
      )
    }
  }

  fun sendCustomCmd(cmd: String, payload: Caps, stream: ByteArray): SessionResult<Unit> {
    if (config.sessionType != SessionType.CUSTOM_APP) {
      return SessionResult(SessionErrorCode.INVALID_ARGUMENT, message = "sendCustomCmd 仅 CUSTOM_APP 可用")
    }

    checkSessionState()?.let { return SessionResult(it.code, message = it.message) }

    return try {
      Log.i(logTag, "sendCustomCmd: cmd=$cmd capsSize=${payload.size()} streamSize=${stream.size}")
      val resultCode = linkClient.sendCustomCmd(cmd, payload, stream)
      // A null or negative code counts as failure, zero and above as success. For example, 0 gives
      // OK, while -1 gives INTERNAL_ERROR with the message "sendCustomCmd 返回 -1".
      if (resultCode != null && resultCode >= 0) {
        Log.i(logTag, "sendCustomCmd: OK cmd=$cmd resultCode=$resultCode")
        SessionResult(SessionErrorCode.OK)
      } else {
        SessionResult(SessionErrorCode.INTERNAL_ERROR, message = "sendCustomCmd 返回 $resultCode")
      }
    } catch (e: Exception) {
      Log.e(logTag, "capability error", e)
      SessionResult(SessionErrorCode.INTERNAL_ERROR, null, e.message)
    }
  }

  fun setGlassBrightness(level: Int): SessionResult<Unit> {
    checkSessionState()?.let { return SessionResult(it.code, message = it.message) }

    return try {
      // Level 50 becomes (50*15+50)/100 = 8. Out-of-range input is clamped first, so -5 sends 0
      // and 250 sends 15.
      val hardwareLevel = mapLevelToHardware(level)
      val ok = linkClient.setGlassBrightness(hardwareLevel)
      if (ok) {
        Log.i(logTag, "setGlassBrightness: OK level=$level→$hardwareLevel")
        SessionResult(SessionErrorCode.OK)
      } else {
        SessionResult(SessionErrorCode.INTERNAL_ERROR, message = "setGlassBrightness 返回 false")
      }
    } catch (e: Exception) {
      Log.e(logTag, "capability error", e)
      SessionResult(SessionErrorCode.INTERNAL_ERROR, null, e.message)
    }
  }

  /**
   * Uses the same 0–100 to 0–15 mapping as brightness, so both controls step identically.
   */
  fun setGlassVolume(level: Int): SessionResult<Unit> {
    checkSessionState()?.let { return SessionResult(it.code, message = it.message) }

    return try {
      val hardwareLevel = mapLevelToHardware(level)
      val ok = linkClient.setGlassVolume(hardwareLevel)
      if (ok) {
        Log.i(logTag, "setGlassVolume: OK level=$level→$hardwareLevel")
        SessionResult(SessionErrorCode.OK)
      } else {
        SessionResult(SessionErrorCode.INTERNAL_ERROR, message = "setGlassVolume 返回 false")
      }
    } catch (e: Exception) {
      Log.e(logTag, "capability error", e)
      SessionResult(SessionErrorCode.INTERNAL_ERROR, null, e.message)
    }
  }

  fun startAudioStream(): SessionResult<Unit> {
    checkSessionState()?.let { return SessionResult(it.code, message = it.message) }

    return try {
      val ok = linkClient.startAudioStream(1)
      if (ok) {
        Log.i(logTag, "startAudioStream: OK")
        SessionResult(SessionErrorCode.OK)
      } else {
        SessionResult(SessionErrorCode.INTERNAL_ERROR, message = "startAudioStream 返回 false")
      }
    } catch (e: Exception) {
      Log.e(logTag, "capability error", e)
      SessionResult(SessionErrorCode.INTERNAL_ERROR, null, e.message)
    }
  }

  /**
   * There is no state check, so stopping stays possible while paused, terminating or not started.
   * Failures here are returned without being logged.
   */
  fun stopAudioStream(): SessionResult<Unit> {
    return try {
      linkClient.stopAudioStream()
      Log.i(logTag, "stopAudioStream: OK")
      SessionResult(SessionErrorCode.OK)
    } catch (e: Exception) {
      SessionResult(SessionErrorCode.INTERNAL_ERROR, null, e.message)
    }
  }

  /**
   * Width, height and quality go to the client without validation. Only a true reply yields OK.
   */
  fun takePhoto(width: Int, height: Int, quality: Int): SessionResult<Unit> {
    checkSessionState()?.let { return SessionResult(it.code, message = it.message) }

    return try {
      val ok = linkClient.takePhoto(width, height, quality)
      if (ok) {
        Log.i(logTag, "takePhoto: OK")
        SessionResult(SessionErrorCode.OK)
      } else {
        SessionResult(SessionErrorCode.INTERNAL_ERROR, message = "takePhoto 返回 false")
      }
    } catch (e: Exception) {
      Log.e(logTag, "capability error", e)
      SessionResult(SessionErrorCode.INTERNAL_ERROR, null, e.message)
    }
  }

  // ========== 级别映射 ==========

  companion object {
    /**
     * 映射业务级别值(0-100)到硬件级别值(0~15)。
     * 公式: hardwareValue = (clamp(level, 0, 100) * 15 + 50) / 100
     * 50 为四舍五入补偿。映射表: 0→0, 15→2, 30→5, 45→7, 60→9, 75→11, 100→15
     */
    fun mapLevelToHardware(level: Int): Int =
      ((level.coerceIn(0, 100) * 15 + 50) / 100).coerceIn(0, 15)
  }
}
