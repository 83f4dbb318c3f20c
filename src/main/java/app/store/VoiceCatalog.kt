package app.store

import android.net.Uri
import android.util.Log
import app.net.HttpClient
import org.json.JSONObject

/** Chinese voices of the yunmge speech synthesis service. */
object VoiceCatalog {
    /** (name, description) pairs. */
    val voices: List<Pair<String, String>> = listOf(
        "maoxiaomei" to "猫小美", "xiaoxian" to "小仙", "zhixiaobai" to "知小白",
        "ruoxi" to "若兮", "siqi" to "思琪", "laomei" to "老妹", "aida" to "艾达",
        "zhifeng_emo" to "知峰", "laotie" to "老铁", "zhiwei" to "知薇·萝莉", "zhiru" to "知茹·新闻女声",
        "zhiqian" to "知倩·资讯女声", "zhijia" to "知佳·标准女声", "zhiqi" to "知琪·温柔女声",
        "zhilun" to "知伦·悬疑解说", "zhifei" to "知飞·激昂解说", "zhide" to "知德·新闻男声",
        "zhinan" to "知楠·广告男声", "zhixiang" to "知祥·磁性男声",
    )

    /** Synthesizes [rawText] with [voice] at [rate] and returns the audio link.
     *  Characters other than CJK ideographs, letters, digits and common punctuation become "，",
     *  runs of commas collapse into one. Never throws: failures are returned as a failed [Result]. */
    fun synthesize(rate: Int, voice: String, rawText: String): Result<String> = runCatching {
        // The range '一'..'鿿' is the CJK Unified Ideographs block. Anything outside it, letters,
        // digits and the listed punctuation becomes '，' before repeated commas are collapsed and
        // the text is trimmed.
        val sanitized = (
            rawText.map { if (it in '一'..'鿿' || it.isLetterOrDigit() || it in "。，、？！：；,.?!:;'\"()《》（） \t") it else '，' }
                .joinToString("")
                .replace(Regex("[，,]{2,}"), "，").trim()
        ).trim('，', ',')
        // Each value is encoded with Uri.encode, so Chinese text or '&' and '=' inside the text
        // cannot break the query string.
        val q = mapOf(
            "token" to API_TOKEN, "mode" to "json", "voice" to voice,
            "rate" to rate.toString(), "text" to sanitized,
        ).entries.joinToString("&") { (k, v) -> "$k=${Uri.encode(v)}" }
        val body = HttpClient.get("$endpoint?$q", connectTimeoutMs = 6_000, readTimeoutMs = 20_000)
        val j = JSONObject(body)
        val code = j.optInt("code")
        // Only code 200 in the JSON body counts as success. Any other code throws, and runCatching
        // turns that into a failed Result carrying the service's msg.
        check(code == 200) { "code=$code ${j.optString("msg")}" }
        val link = j.getJSONObject("data").optString("filelink")
        // optString returns an empty string when filelink is absent, so a missing link also fails
        // here.
        check(link.isNotEmpty()) { "empty filelink" }
        Log.i("VoiceCatalog", "synth ok voice=$voice rate=$rate chars=${sanitized.length}")
        // Force https for links returned as http://.
        if (link.startsWith("http://")) "https://" + link.removePrefix("http://") else link
    }.onFailure { Log.w("VoiceCatalog", "synthesize failed: ${it.message}") }

    /** The voice service: a setting, so a run can point it at a server on this machine. */
    @JvmStatic var endpoint = "https://api.yunmge.com/api/voicehc"
    private const val API_TOKEN = "YOUR_API_TOKEN"
}
