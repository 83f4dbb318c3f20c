package app.store

import android.content.Context
import app.hudtheme.HudThemeUtils
import com.belvidex.phone.R
import com.belvidex.phone.app.LabApplication
import com.qualerix.cxr.Caps

/**
 * Speaks the greeting with [voice]: a blank voice has the glasses say it (`tts_play` custom
 * command), any other is the cloud voice at the picked rate ([HudThemeUtils.speakAndPlay]). The
 * result is the audio's length in ms (0 on the glasses) or what went wrong.
 */
fun SendTtsGreeting(voice: String, app: LabApplication, context: Context): Result<Long> {
    if (voice.isBlank()) {
        // Without a reachable glasses link the greeting counts as not sent.
        val link = if (app.hasCxrL()) app.cxrL else null
        val sent = link != null && runCatching {
            link.sendCustomCmd("tts_play", Caps().apply { listOf("tts_play", "1", GREETING).forEach { write(it) } }) == 0
        }.getOrDefault(false)
        return if (sent) Result.success(0L) else Result.failure(Exception(context.getString(R.string.ai_error_phone_only)))
    }
    return HudThemeUtils.speakAndPlay(PickerState.rateState.intValue, GREETING, voice)
}

private const val GREETING = "欢迎使用Sample Studio。"
