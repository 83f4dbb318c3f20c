/*
 * Serves two roles over one untyped state object. As a digest refiner it reads chat settings from
 * a Context, asks a remote model to compress earlier conversation turns into bullet points and
 * returns them. As a custom-command callback it sends each incoming glasses command, by name, to
 * the GlassLinkHub, to shared channels or to global AppSupport flags. The state must be a Context
 * for refining and a GlassLinkHub for callbacks, because each path casts it and throws
 * ClassCastException otherwise. Most payloads are decoded with PayloadCodec into string lists
 * whose first fields act as a tag and a version, and IMU data is trimmed into a shared buffer
 * guarded by a lock.
 */
package qualerix.session

import android.content.Context
import android.util.Log
import app.agent.GlassesRecordChannel
import app.chat.AiConfig
import app.digest.DigestRefiner
import app.glasses2.ChartResendAction
import app.glasses2.GlassLinkHub
import app.glasses2.ImuSample
import app.glasses2.ImuSampleBuffer
import app.glasses2.PayloadCodec
import app.glasses2.publishCustomChartFromGlasses
import app.glasses2.onAiuiToolCall
import app.glasses2.onAmbientFrame
import app.glasses2.onPartialTranscript
import app.host.AppSupport
import app.model.AiRequestMode
import app.model.ModelCatalog
import app.model.ModelRegistry
import com.qualerix.cxr.Caps
import com.qualerix.cxr.link.callbacks.ICustomCmdCbk
import com.belvidex.phone.app.LabApplication
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject
import storage.getStringCompat
import util.ParseUtils
import java.util.Objects

/** Explicitly implemented bidirectional CXR session protocol owned by the higher-level Qualerix glasses link. */
class QualerixSession(@JvmField val state: Any) : ICustomCmdCbk, DigestRefiner {

    /** The session's digest refiner (built with a Context as [state]). */
    override fun refine(turns: List<Pair<String, String>>, budget: Int): String? = refineDigest(turns, budget)

    /**
     * Returns null when local AI is selected or the model's reply is blank. Otherwise it sends the
     * turns as one user message and returns the reply's bullet lines, or the whole trimmed reply
     * when it has no bullet lines.
     */
    fun refineDigest(turns: List<Pair<String, String>>, budgetChars: Int): String? {
        // The cast throws if this session was built with anything other than a Context.
        val appCtx = (state as Context).applicationContext
        val prefs = appCtx.getSharedPreferences("chat_prefs", Context.MODE_PRIVATE)
        // In local mode no remote digest is requested at all, so the caller gets null.
        if (prefs.getBoolean("ai_use_local", false)) {
            return null
        }
        // A missing or blank base URL falls back to the catalog's default endpoint, and a blank
        // model name falls back the same way a few lines below.
        val baseUrl = prefs.getString("ai_base_url", "")
            .orEmpty().ifBlank { ModelCatalog.fallback.defaultEndpoint }
        val apiKey = prefs.getStringCompat("ai_api_key").orEmpty()
        val model = prefs.getString("ai_model", "")
            .orEmpty().ifBlank { "deepseek-chat" }
        val cfg = AiConfig(
            baseUrl = baseUrl,
            apiKey = apiKey,
            model = model
        )
        // The request is built in DIGEST mode from the same AiConfig fields the chat settings use.
        val client = ModelRegistry.buildRequest(
            cfg,
            AiRequestMode.DIGEST
        )

        // The instructions ask for bullet lines only, each starting with "· ", grouped under seven
        // aspects and ordered by time, with budgetChars inserted as the total length cap. To-dos
        // and next steps must never be dropped, and an earlier summary must be merged rather than
        // copied or lost.
        val prompt = buildString {
            append("以下是更早的一段对话记录。请把它压缩成一份滚动摘要，供助手在后续对话中恢复记忆。\n")
            append("要求：\n")
            append("1. 只输出要点行：每行以「· 」开头，一行一个要点；不要任何开场白、解释或代码围栏。\n")
            append("2. 要点必须落在以下七个侧面之一（续接对话所需信息的最小集合）：\n")
            append("   ① 用户最初要什么（最终目标，不是过程诉求）；\n")
            append("   ② 动过哪些文件或资源（路径 + 改了什么）；\n")
            append("   ③ 踩过的坑与错误（失败的做法与原因，避免重蹈）；\n")
            append("   ④ 还没做完的事（明确待办 —— 用户可能正等着继续）；\n")
            append("   ⑤ 正在做什么（中断点）；\n")
            append("   ⑥ 下一步做什么（最重要：信息不足时也给出最合理的推测，不要留空）；\n")
            append("   ⑦ 关键上下文（容易忘但后续必须依赖的事实：约定、决定、版本、路径）。\n")
            append("3. **待办与下一步一条都不能丢** —— 摘要是后续对话唯一能续接的地方；总长不够时优先保 ④⑥，其余侧面可精简措辞。\n")
            append("4. 要点按对话时间排序，总长不超过 ")
            append(budgetChars)
            append(" 字。\n")
            append("5. 若输入开头有【既有摘要】段落，**必须保留其中的要点**（可精简措辞，但不可丢弃信息），它代表更早那段对话已经得出的结论，后续记录里不会再出现这些内容；新旧摘要要**合并**成一份，不要照抄旧摘要。\n\n")
            append("对话记录：\n")
            // Any role other than user or assistant gets the earlier-summary label, so a previous
            // digest passed in as a turn matches the prompt's merge rule.
            turns.forEach { (role, text) ->
                val tag = when (role) {
                    "user" -> "用户："
                    "assistant" -> "AI："
                    else -> "【既有摘要】\n"
                }
                append(tag).append(text).append('\n')
            }
        }
        val messages = JSONArray().put(JSONObject().put("role", "user").put("content", prompt))
        // A null reply text becomes an empty string, which the blank check then turns into null.
        val result = client.chat(messages).text?.trim().orEmpty()
        if (result.isBlank()) return null

        // Keep only the bullet lines of the reply; each point is re-prefixed with "· " below.
        val points = result.lineSequence()
            .map { it.trim() }
            .filter { it.startsWith("·") || it.startsWith("-") }
            .map { it.trimStart('·', '-').trim() }
            .filter { it.isNotEmpty() }
            .toList()

        val finalResult = if (points.isEmpty()) result else points.joinToString("\n") { "· $it" }
        Log.i("LlmDigestRefiner", "digest refined: ${finalResult.length} chars (budget=$budgetChars, turns=${turns.size})")
        return finalResult
    }

    /**
     * Every branch returns after handling its command. A null command and any name without a
     * branch do nothing, and slow work is launched on hub.scope with Dispatchers.IO.
     */
    override fun onCustomCmdResult(cmd: String?, data: ByteArray?) {
        // The cast runs before the command is examined, so even a null command throws if state is
        // not a GlassLinkHub.
        val hub = state as GlassLinkHub

        Log.i("CxrLHiQualerixSession", "onCustomCmdResult: cmd=$cmd, dataLen=${data?.size ?: 0}")

        when (cmd) {
            "belvidex_record_result" -> {
                val parts = PayloadCodec.decodeStrings(data)
                val command = parts.getOrNull(0) ?: ""
                val output = parts.getOrNull(1) ?: ""
                // With no pending record request the result is dropped, and a command the request
                // did not expect is dropped too.
                val pending = synchronized(GlassesRecordChannel.lock) { GlassesRecordChannel.pending } ?: return
                if (!pending.expectedCommands.contains(command)) {
                    Objects.toString(pending.expectedCommands)
                    return
                }
                // The fields are set before countDown, so the thread waiting on the latch finds
                // them filled when it wakes.
                pending.command = command
                pending.result = output
                pending.latch.countDown()
                Log.i("GlassesRecordChannel", "onResult($command) delivered: ${output.take(120)}")
                return
            }

            "belvidex_custom_img_req" -> {
                val parts = PayloadCodec.decodeStrings(data)
                // Accepted only with the tag custom_img_req and version 1. For example, the parts
                // custom_img_req and 2 are rejected.
                val valid = parts.size >= 2 && parts[0] == "custom_img_req" &&
                    parts[1]?.toIntOrNull() == 1
                if (!valid) {
                    Log.w("CxrLHiQualerixSession", "custom_img_req: rejected invalid payload")
                    return
                }
                // Publishing runs off the callback thread on the hub's scope.
                hub.scope.launch(Dispatchers.IO) { hub.publishCustomChartFromGlasses() }
                return
            }

            "Wifi_Connect_Status" -> {
                // This command carries two meanings. A non-blank decoded string goes to the ASR
                // receiver as recognized text. Otherwise the raw bytes are read as UTF-8 and given
                // to the Wi-Fi status listener, if one is set, with null data becoming an empty
                // string.
                val decoded = PayloadCodec.decodeString(data)
                if (!decoded.isNullOrBlank()) {
                    Log.i("CxrLHiQualerixSession", "Wifi_Connect_Status carrying ASR text: $decoded")
                    hub.asrReceiver.onText(decoded)
                } else {
                    val str = String(data ?: byteArrayOf(), Charsets.UTF_8)
                    Log.i("CxrLHiQualerixSession", "Received Wifi_Connect_Status: $str")
                    hub.onWifiConnectStatus?.invoke(str)
                }
                return
            }

            "belvidex_chart_resend" -> {
                val parts = PayloadCodec.decodeStrings(data)
                // The chart id needs the tag chart_resend, version 1 and a non-blank third field;
                // any other payload is ignored without logging.
                val chartId = if (parts.size >= 3 && parts[0] == "chart_resend") {
                    val version = parts[1]?.toIntOrNull()
                    if (version != 1) null else parts[2]?.takeIf { it.isNotBlank() }
                } else null
                if (chartId != null) {
                    hub.scope.launch(Dispatchers.IO) {
                        ChartResendAction(chartId)()
                    }
                }
                return
            }

            "belvidex_imu" -> {
                val parts = PayloadCodec.decodeStrings(data)
                // A null result means the header failed validation, while a valid header with bad
                // samples still yields a list.
                val samples = decodeImuPayload(parts)
                if (samples != null) {
                    appendImuSamples(
                        samples
                    )
                } else Log.w(
                    "CxrLHiQualerixSession",
                    "imu_data payload decode failed (size=${data?.size ?: 0})"
                )
                return
            }

            "belvidex_hello" -> {
                val parts = PayloadCodec.decodeStrings(data)
                // The hello fields are version at index 0, capability bits at 1, link name at 2
                // and device id at 3. A missing or non-numeric version or caps value becomes 0,
                // and a missing device id stays null.
                val version = parts.getOrNull(0)?.toIntOrNull() ?: 0
                val caps = parts.getOrNull(1)?.toIntOrNull() ?: 0
                val deviceId = parts.getOrNull(3)?.toLongOrNull()
                val rawLinkName = parts.getOrNull(2)
                // These global flags are updated on every hello, whether or not a sync is queued
                // later.
                AppSupport.protocolVersion = version
                AppSupport.capabilityFlags = caps
                AppSupport.hasCapabilities = true
                AppSupport.legacyMode = false
                // App/link identity (index 2); "-" or blank means none.
                AppSupport.linkName = rawLinkName?.takeIf { it.isNotBlank() && it != "-" }
                AppSupport.lastTimestamp = System.currentTimeMillis()

                Log.i(
                    "GlassesHandshake",
                    "hello: version=$version caps=0x${caps.toString(16)} linkVersion=${rawLinkName ?: "-"}"
                )

                // Notify the host layer of the glasses identity; a failing listener must not break the handshake.
                runCatching { hub.onLinkReady?.invoke(AppSupport.linkName) }

                // Once helloSyncQueued is set, later hellos skip the change check and queue
                // nothing more.
                if (hub.helloSyncQueued) return
                // Re-sync only when the device or the user's glasses settings changed.
                val deviceIdChanged = deviceId != null && hub.lastDeviceId != deviceId
                val aliasChanged =
                    hub.lastAlias != hub.userAlias
                val volumeChanged = hub.lastVolume != hub.userGlassVolume
                if (!deviceIdChanged && !aliasChanged && !volumeChanged) return

                // The flag is set before the launch, so a hello arriving while the coroutine
                // starts cannot queue a second sync.
                hub.helloSyncQueued = true
                hub.scope.launch(Dispatchers.IO) {
                    hub.syncAfterHello(deviceId)
                }
                return
            }

            "belvidex_photo_ask" -> {
                Log.i("CxrLHiQualerixSession", "Photo-ask triggered from glasses button")
                hub.scope.launch(Dispatchers.IO) {
                    // Photo-ask handling runs on the IO dispatcher, not on the callback thread.
                    hub.handlePhotoAsk()
                }
                return
            }

            // The partial transcript, ambient frames and glasses-app tool calls (GlassLinkHubSpeech.kt).
            "belvidex_asr_partial", "belvidex_ambient_frame", "belvidex_aiui_tool" -> {
                // A payload that does not decode to a string drops the command for all three
                // names.
                val text = PayloadCodec.decodeString(data) ?: return
                when (cmd) {
                    "belvidex_asr_partial" -> hub.onPartialTranscript(text)
                    "belvidex_ambient_frame" -> hub.onAmbientFrame(text)
                    else -> hub.onAiuiToolCall(text)
                }
                return
            }

            "belvidex_ai_asr_poll" -> {
                val text = PayloadCodec.decodeString(data)
                // Blank or undecodable poll results are ignored silently.
                if (!text.isNullOrBlank()) {
                    Log.i("CxrLHiQualerixSession", "AI ASR poll got text: $text")
                    hub.asrReceiver.onText(text)
                }
                return
            }

            "Jsai_GetRequestInfo" -> {
                // No reply is sent back to the glasses for this request.
                Log.i(
                    "CxrLHiQualerixSession",
                    "Jsai_GetRequestInfo asked -> no hosted catalog, keep silent"
                )
                return
            }

            "Proxy" -> {
                // Proxied network request from the glasses: "Proxy_NetRequest", a JSON header
                // and an optional binary payload, handed to the relay's executor by packet type.
                val relay = hub.proxyRelay
                // A payload that fails to parse is logged and dropped, and null data gives no
                // caps, so the next check returns.
                val caps = if (data != null) {
                    try {
                        Caps.fromBytes(data)
                    } catch (e: Exception) {
                        Log.e("GlassProxyRelay", "caps parse failed", e)
                        return
                    }
                } else null
                if (caps == null || caps.size() < 1) return
                // A failure to read the first element becomes an empty string, which the name
                // check then rejects.
                val c0 = runCatching { caps.at(0).getString() }.getOrNull() ?: ""
                if (c0 != "Proxy_NetRequest") {
                    Log.w("GlassProxyRelay", "onInbound unexpected c0=$c0")
                    return
                }
                try {
                    // If the caps hold only one element, caps.at(1) or the JSON parse throws, and
                    // the catch below logs the failure.
                    val json = JSONObject(caps.at(1).getString())
                    val type = json.optString("type")
                    val fromScene = json.optString("fromScene")
                    val requestId = json.optString("requestId")
                    val packet = json.optJSONObject("packetData")
                    val packetType = packet?.optString("packetType") ?: ""
                    val sessionId = packet?.optString("sessionId") ?: ""
                    val host = packet?.optString("host") ?: ""
                    // Without packetData the host is empty, the port is 0 and the session id is
                    // empty.
                    val port = packet?.optInt("port") ?: 0
                    val payload: ByteArray? = if (caps.size() >= 3) {
                        val binary = runCatching { caps.at(2).getBinary() }.getOrNull()
                        val bytes = binary?.data
                        if (binary != null && bytes != null && binary.length > 0) {
                            // The offset and length are clamped to the backing array. For example,
                            // offset 5 and length 10 over 12 bytes copy bytes 5 to 11, and an
                            // offset past the end leaves no length, so the payload is null.
                            val start = binary.offset.coerceIn(0, bytes.size)
                            val length = minOf(binary.length, bytes.size - start)
                            if (length > 0) bytes.copyOfRange(start, start + length) else null
                        } else null
                    } else null
                    Log.i(
                        "GlassProxyRelay",
                        "NetRequest type=$type scene=$fromScene pkt=$packetType sid=$sessionId" +
                            " host=$host port=$port bytes=${payload?.size ?: 0}"
                    )
                    // Relay calls go to the relay's own executor, so network work does not run on
                    // the callback thread.
                    val executor = relay.executor
                    when (packetType) {
                        "sendData" -> executor.execute { relay.sendData(type, fromScene, requestId, sessionId, payload) }
                        "connect" -> executor.execute { relay.connect(type, fromScene, requestId, sessionId, host, port) }
                        "disconnect" -> executor.execute { relay.disconnect(type, fromScene, requestId, sessionId) }
                        else -> Log.w("GlassProxyRelay", "onInbound unknown packetType=$packetType")
                    }
                } catch (e: Exception) {
                    Log.e("GlassProxyRelay", "onInbound parse failed", e)
                }
                return
            }

            "belvidex_glasses_ip" -> {
                val parts = PayloadCodec.decodeStrings(data)
                // The IP needs the tag glasses_ip, version 1 and a non-blank third field.
                val ip = if (parts.size >= 2 && parts[0] == "glasses_ip" &&
                    parts[1]?.toIntOrNull() == 1 && parts.size >= 3
                ) {
                    parts[2]?.takeIf { it.isNotBlank() }
                } else null
                if (ip != null) {
                    // The IP is stored only when hub.context is a LabApplication; otherwise it is
                    // just logged.
                    Log.i("CxrLHiQualerixSession", "Received glasses WiFi IP from link: $ip")
                    (hub.context as? LabApplication)?.setGlassesIp(ip)
                } else {
                    Log.w(
                        "CxrLHiQualerixSession",
                        "Received glasses IP payload but decode failed (size=${data?.size ?: 0})"
                    )
                }
                return
            }

            "belvidex_tool_confirm_result" -> {
                val parts = PayloadCodec.decodeStrings(data)
                val toolUseId = parts.getOrNull(0)
                val result = parts.getOrNull(1)
                if (!toolUseId.isNullOrBlank()) {
                    // Any result other than exactly "yes", including a missing one, resolves the
                    // tool call as declined.
                    hub.toolConfirmations.resolve(toolUseId, result == "yes")
                }
                return
            }

            // A null command is matched explicitly and does nothing, the same as unmatched names.
            null -> {}
        }
    }

    /**
     * Expects the tag imu_data, version 1 and a count, then count groups of 11 fields: timestamp,
     * three accelerations, three received accelerations, three gyro values and temperature. For
     * example, count 2 needs at least 25 parts, with samples starting at index 3 and 14. A count
     * of 0 returns an empty list.
     */
    private fun decodeImuPayload(parts: List<String?>): List<ImuSample>? {
        if (parts.size < 3 || parts[0] != "imu_data") return null
        if (parts[1]?.toIntOrNull() != 1) return null
        val count = parts[2]?.toIntOrNull() ?: return null
        if (count < 0 || parts.size < 3 + count * 11) return null

        val out = ArrayList<ImuSample>(count)
        var idx = 3
        repeat(count) {
            val ts = parts[idx]?.toLongOrNull()
            val ax = ParseUtils.floatAt(parts, idx + 1)
            val ay = ParseUtils.floatAt(parts, idx + 2)
            val az = ParseUtils.floatAt(parts, idx + 3)
            val receivedAx = ParseUtils.floatAt(parts, idx + 4)
            val receivedAy = ParseUtils.floatAt(parts, idx + 5)
            val receivedAz = ParseUtils.floatAt(parts, idx + 6)
            val gx = ParseUtils.floatAt(parts, idx + 7)
            val gy = ParseUtils.floatAt(parts, idx + 8)
            val gz = ParseUtils.floatAt(parts, idx + 9)
            val temp = ParseUtils.floatAt(parts, idx + 10)
            // A sample with any field that fails to parse is skipped, not failed, so one bad group
            // loses only that sample.
            if (ts != null && ax != null && ay != null && az != null &&
                receivedAx != null && receivedAy != null && receivedAz != null &&
                gx != null && gy != null && gz != null && temp != null
            ) {
                out += ImuSample(
                    ts,
                    ax,
                    ay,
                    az,
                    receivedAx,
                    receivedAy,
                    receivedAz,
                    gx,
                    gy,
                    gz,
                    temp
                )
            }
            // The index advances even for skipped samples, so later groups stay aligned with their
            // 11 fields.
            idx += 11
        }
        return out
    }

    private fun appendImuSamples(samples: List<ImuSample>) {
        // An empty list returns before taking the lock.
        if (samples.isEmpty()) return
        // The current time is read once, so every age check in the loop uses the same clock value
        // in milliseconds.
        val now = System.currentTimeMillis()
        synchronized(ImuSampleBuffer.lock) {
            val buffer = ImuSampleBuffer.buffer
            buffer.addAll(samples)
            // Keep at most one minute and 1300 samples.
            while (buffer.isNotEmpty()) {
                // Only the front element is checked, so age eviction relies on samples being
                // stored in timestamp order.
                val oldest = buffer.first() as ImuSample
                // Eviction stops at the first sample that is both recent enough and within the
                // size cap. For example, 1295 recent samples plus 10 new ones give 1305, so the 5
                // oldest are removed.
                if (now - oldest.timestamp <= 60_000L && buffer.size <= 1300) break
                buffer.removeFirst()
            }
        }
    }

}
