/*
 * Plays the default ringtone in a loop through the alarm stream at maximum volume, and stops on
 * request, on playback error or after 120 seconds. startRinging saves the alarm volume before
 * raising it, and a stop or a failed start puts it back through restoreAlarmVolume. Both public
 * methods synchronize on the object, and ringingState lets Compose observe whether sound is
 * playing.
 */
package app.agent

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.MediaPlayer
import android.media.RingtoneManager
import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

object PhoneRingController {
    /** 是否响铃 —— compose 侧订阅（MutableState<Boolean>） */
    private val ringing = mutableStateOf(false)
    /** 是否响铃状态 */
    val ringingState: MutableState<Boolean> get() = ringing
    /**
     * Set only after start() succeeds and cleared on stop, so it is non-null only while ringing is
     * true.
     */
    private var player: MediaPlayer? = null
    /** 记录"开始响铃时"ALARM 流的原音量，停响时还原（负值 = 未记录 / 已还原） */
    private var savedAlarmVolume: Int = -1
    /**
     * Bound to the main looper, so the 120-second auto-stop runs on the main thread whatever
     * thread started ringing.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    /** 停响时取 AudioManager 还原音量用（Application Context） */
    private var appContext: Context? = null

    @Synchronized
    fun startRinging(context: Context): RingStartResult {
        // A second start while playing returns before touching the saved volume, so the first
        // saved value is kept.
        if (ringing.value) return RingStartResult.ALREADY_RINGING
        val app = context.applicationContext
        appContext = app

        val am = app.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        // 记录 ALARM 流原音量 + 拉到最大 —— 拉音量失败非致命，仅日志
        savedAlarmVolume = runCatching { am.getStreamVolume(AudioManager.STREAM_ALARM) }.getOrDefault(-1)
        runCatching {
            // Flags 0 asks for no volume panel and no feedback sound while raising it.
            am.setStreamVolume(AudioManager.STREAM_ALARM, am.getStreamMaxVolume(AudioManager.STREAM_ALARM), 0)
        }.onFailure { Log.w("PhoneFinder", "setStreamVolume(ALARM, max) failed: ${it.message}") }

        // Tries ringtone, then alarm, then notification defaults and uses the first non-null one.
        val uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE)
            ?: RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM)
            ?: RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        if (uri == null) {
            Log.w("PhoneFinder", "no default ringtone/alarm/notification uri on this device")
            // Volume was already raised above, so it is put back before reporting failure.
            restoreAlarmVolume(am)
            return RingStartResult.FAILED
        }

        val mp = MediaPlayer()
        try {
            mp.setAudioAttributes(
                AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_ALARM)   // 走 ALARM 流
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build()
            )
            mp.setDataSource(app, uri)
            mp.isLooping = true
            // 播放出错时停响
            mp.setOnErrorListener { _, _, _ ->
                stopRinging()
                // Returning true tells MediaPlayer the error was handled, so no completion
                // callback follows.
                true
            }
            // prepare() is synchronous and runs while the object lock is held.
            mp.prepare()
            mp.start()
        } catch (e: Exception) {
            Log.e("PhoneFinder", "start ringing failed", e)
            runCatching { mp.release() }
            restoreAlarmVolume(am)
            return RingStartResult.FAILED
        }
        player = mp
        ringing.value = true

        // 120s 后自动停响
        mainHandler.postDelayed({ stopRinging() }, 120_000L)

        Log.i("PhoneFinder", "ringing started (alarm stream, uri=$uri, timeout=120s)")
        return RingStartResult.STARTED
    }

    @Synchronized
    fun stopRinging(): Boolean {
        // Returns false when not ringing, so a late error callback or a repeated call does
        // nothing.
        if (!ringing.value) return false
        ringing.value = false
        mainHandler.removeCallbacksAndMessages(null)   // 清 120s 自动停 + 任何延迟任务
        runCatching {
            player?.stop()
            player?.release()
        }.onFailure { Log.w("PhoneFinder", "release player failed: ${it.message}") }
        player = null

        // appContext was stored by startRinging; a fresh AudioManager is fetched from it to
        // restore the volume.
        appContext?.let { ctx ->
            val am = ctx.getSystemService(Context.AUDIO_SERVICE) as AudioManager
            restoreAlarmVolume(am)
        }
        appContext = null

        Log.i("PhoneFinder", "ringing stopped")
        return true
    }

    /** 还原开始响铃前的 ALARM 流音量（负值 = 未记录 → 跳过） */
    private fun restoreAlarmVolume(am: AudioManager) {
        val v = savedAlarmVolume
        if (v < 0) return
        runCatching { am.setStreamVolume(AudioManager.STREAM_ALARM, v, 0) }
            .onFailure { Log.w("PhoneFinder", "restore alarm volume failed: ${it.message}") }
        // Reset after use so a second restore is skipped; for example, a saved 3 is restored once
        // and then becomes -1.
        savedAlarmVolume = -1
    }
}
