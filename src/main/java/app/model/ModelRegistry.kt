/*
 * Works out what a configured model can do and builds the clients used to call it. resolve layers
 * capability sources in a fixed order: Ollama metadata for local URLs, then a preset or the
 * default, then a cached image-probe result, then a local num_ctx override. Each later step can
 * overwrite fields set by an earlier one. probeCapabilities refreshes that cache, either by asking
 * a local Ollama server's /api/show or by sending a one-pixel image to a chat endpoint, and then
 * calls resolve again so callers get the merged result. buildRequest picks LlmClient settings per
 * request mode, listModels uses it to query a /models endpoint, and describeModel adds a
 * normalized id and a provider label to resolve's output.
 */
package app.model

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.util.Base64
import android.util.Log
import app.agent.LlmClient
import app.agent.LocalOllamaService
import app.agent.OllamaCapabilities
import app.chat.AiConfig
import app.net.HttpClient
import app.routing.RouteCache
import java.io.ByteArrayOutputStream
import org.json.JSONArray
import org.json.JSONObject

object ModelRegistry {
    /**
     * The steps refine one another in order. For example, a local model with metadata keeps source
     * DECLARED unless a cached probe value exists, which turns it into PROBED.
     */
    fun resolve(cfg: AiConfig, context: Context?, options: RequestOptions = RequestOptions()): ModelCapabilities {
        val baseUrl = cfg.baseUrl
        val isLocal = isLocalUrl(baseUrl)
        val modelName = cfg.model

        // This is assigned inside the let lambda below, so the compiler cannot smart-cast it. From
        // step 2 on it is never null, which is what the later !! uses rely on.
        var result: ModelCapabilities? = null

        // 1. Declared (local only)
        if (isLocal) {
            // probeCapabilities writes into this map, keyed by the raw model name, so a model with
            // no entry skips this step.
            LocalOllamaService.models[modelName]?.let { local ->
                if (local.capabilities.isNotEmpty() || local.contextLength > 0) {
                    // This is used only when Ollama reported something: an entry with no
                    // capability list and a context length of 0 falls through to the preset. An
                    // empty list makes the tools flag default to true and leaves image support
                    // null (unknown).
                    result = ModelCapabilities(
                        contextWindow = local.contextLength,
                        supportsTools = if (local.capabilities.isEmpty()) true else local.capabilities.contains("tools"),
                        supportsImage = if (local.capabilities.isEmpty()) null else local.capabilities.contains("vision"),
                        supportsStreaming = true,
                        supportsThinkingDisable = false,
                        source = CapabilitySource.DECLARED
                    )
                }
            }
        }

        // 2. Preset
        if (result == null) {
            // This is reached for every remote URL and for local models without usable metadata.
            // PresetRegistry.DEFAULT guarantees a value when no preset matches.
            result = PresetRegistry.findPreset(modelName, baseUrl, isLocal) ?: PresetRegistry.DEFAULT
        }

        // 3. Probed (image)
        val probed = RouteCache.read(context, baseUrl, modelName)
        // A cached probe result replaces only supportsImage, but it relabels the whole record as
        // PROBED, even when the other fields came from Ollama or a preset.
        if (probed != null) {
            result = result!!.copy(supportsImage = probed, source = CapabilitySource.PROBED)
        }

        // 4. Override (context window)
        if (isLocal) {
            // Reads localParams.options.num_ctx. For example, {"options":{"num_ctx":8192}} sets
            // contextWindow to 8192 and keeps the source, while a missing key, 0 or a negative
            // value leaves the window unchanged.
            val numCtx = options.localParams?.optJSONObject("options")?.optInt("num_ctx", 0) ?: 0
            if (numCtx > 0) {
                result = result!!.copy(contextWindow = numCtx)
            }
        }

        return result!!
    }

    /** The capabilities of the model [cfg] names, with the defaults of [resolve]. */
    fun capabilities(cfg: AiConfig, context: Context?): ModelCapabilities = resolve(cfg, context)

    fun isLocalUrl(baseUrl: String): Boolean {
        val lower = baseUrl.lowercase()
        return lower.contains("127.0.0.1") || lower.contains("localhost") || lower.contains("11434") || lower.startsWith(LocalOllamaService.baseUrl)
    }

    fun buildRequest(cfg: AiConfig, mode: AiRequestMode, options: RequestOptions = RequestOptions()): LlmClient {
        val isLocal = isLocalUrl(cfg.baseUrl)
        // This is the number handed to LlmClient for CHAT: 180_000 for any local URL, 120_000 for
        // a remote one with thinking on, and 30_000 otherwise.
        val default = if (isLocal) 180_000 else if (options.thinkingEnabled) 120_000 else 30_000
        return when (mode) {
            // Local chats get localParams and never use thinking. Remote chats with thinking on
            // send the given reasoningEffort, or "medium" when none is given.
            AiRequestMode.CHAT -> LlmClient(
                cfg.apiKey, cfg.model, cfg.baseUrl, default,
                if (isLocal) options.localParams else null,
                !isLocal && options.thinkingEnabled,
                if (!isLocal && options.thinkingEnabled) options.reasoningEffort ?: "medium" else null
            )
            // Uses the four-argument constructor, so thinking and local parameters take
            // LlmClient's own defaults.
            AiRequestMode.AGENT_TOOLS -> LlmClient(cfg.apiKey, cfg.model, cfg.baseUrl, 8000)
            // Research turns thinking on with "high" effort for remote servers only, and the
            // caller's options are ignored here.
            AiRequestMode.RESEARCH -> LlmClient(
                cfg.apiKey, cfg.model, cfg.baseUrl,
                if (isLocal) 180_000 else 120_000,
                thinkingEnabled = !isLocal,
                reasoningEffort = if (isLocal) null else "high"
            )
            AiRequestMode.BACKGROUND -> LlmClient(cfg.apiKey, cfg.model, cfg.baseUrl, 15_000)
            // A sub-agent works through several tool rounds; a digest is one short request.
            AiRequestMode.SUBAGENT -> LlmClient(cfg.apiKey, cfg.model, cfg.baseUrl, if (isLocal) 180_000 else 60_000)
            AiRequestMode.DIGEST -> LlmClient(cfg.apiKey, cfg.model, cfg.baseUrl, if (isLocal) 180_000 else 30_000)
        }
    }

    /**
     * 统一模型描述入口：一次调用返回 provider 分类 + 能力。
     */
    fun describeModel(cfg: AiConfig, context: Context?, options: RequestOptions): ModelRoute {
        val baseUrl = cfg.baseUrl
        val isLocal = isLocalUrl(baseUrl)
        val modelName = cfg.model

        // normalizedKey：baseUrl 去空白与末尾斜杠，model 去空白，均转小写
        val normalizedUrl = baseUrl.trim().trimEnd('/').lowercase()
        val normalizedModel = modelName.trim().lowercase()
        val normalizedKey = "$normalizedUrl|$normalizedModel"

        // provider 分类（URL 优先，model 推断兜底）
        val provider = run {
            val lower = baseUrl.lowercase()
            when {
                lower.contains("deepseek") -> "deepseek"
                lower.contains("ollama") || lower.contains("11434") || lower.contains("127.0.0.1") || lower.contains("localhost") -> "ollama"
                lower.contains("moonshot") || lower.contains("kimi") -> "moonshot"
                lower.contains("dashscope") || lower.contains("aliyun") -> "dashscope"
                lower.contains("bigmodel") || lower.contains("zhipu") -> "zhipu"
                lower.contains("anthropic") -> "anthropic"
                lower.contains("openai") -> "openai"
                lower.contains("generativelanguage") -> "google"
                // model 推断兜底
                else -> {
                    val mLower = modelName.lowercase()
                    when {
                        mLower.contains("deepseek") -> "deepseek"
                        mLower.contains("claude") -> "anthropic"
                        mLower.contains("qwen") -> "dashscope"
                        mLower.contains("glm") -> "zhipu"
                        mLower.contains("kimi") || mLower.contains("moonshot") -> "moonshot"
                        else -> "openai-compatible"
                    }
                }
            }
        }

        // capabilities comes from resolve with the caller's options, so a local num_ctx override
        // is reflected here.
        return ModelRoute(
            id = normalizedKey,
            provider = provider,
            model = modelName,
            baseUrl = baseUrl,
            isLocal = isLocal,
            capabilities = resolve(cfg, context, options)
        )
    }

    /** The model ids [cfg]'s server lists ([listModels]); null when they can't be had. */
    fun resolveWithDefaults(cfg: AiConfig, context: Context?): List<String>? =
        runCatching { listModels(cfg.baseUrl, cfg.apiKey, cfg.model) }.getOrNull()

    /**
     * Lists model IDs from an OpenAI-compatible provider's /models endpoint.
     * Returns chat-capable models sorted by created desc.
     */
    fun listModels(
        baseUrl: String,
        apiKey: String,
        model: String
    ): List<String> {
        // Blank inputs are replaced before the client is built: the endpoint by
        // ModelCatalog.fallback.defaultEndpoint and the model by "deepseek-chat". The model plays
        // no part in the request below.
        val cfg = AiConfig(
            baseUrl = baseUrl.trim().ifBlank { ModelCatalog.fallback.defaultEndpoint },
            apiKey = apiKey.trim(),
            model = model.trim().ifBlank { "deepseek-chat" }
        )
        // BACKGROUND mode serves only to get a client, and the URL and key below are read back
        // from it.
        val client = buildRequest(cfg, AiRequestMode.BACKGROUND)

        // baseUrl 已带 /chat/completions 时剥离，再拼 /models
        var modelsUrl = client.baseUrl.trimEnd('/')
        // For example, ".../v1/chat/completions" becomes ".../v1/models" and ".../v1/" becomes
        // ".../v1/models", while a URL already ending in /models is used as is.
        modelsUrl = if (modelsUrl.endsWith("/models")) modelsUrl
            else if (modelsUrl.endsWith("/chat/completions")) modelsUrl.removeSuffix("/chat/completions") + "/models"
            else "$modelsUrl/models"

        val headers = mapOf("Authorization" to "Bearer ${client.apiKey}")
        Log.i("OpenAiService", "listModels: GET $modelsUrl")
        val resp = HttpClient.get(url = modelsUrl, connectTimeoutMs = 15_000, headers = headers)
        val json = JSONObject(resp)
        // A non-JSON body makes JSONObject throw, and a missing data array throws here.
        // resolveWithDefaults turns both into null.
        val data = json.optJSONArray("data") ?: throw Exception("no data in response: ${resp.take(200)}")

        data class Entry(val id: String, val created: Long)
        val entries = (0 until data.length()).mapNotNull { idx ->
            val obj = data.optJSONObject(idx) ?: return@mapNotNull null
            // 剔除已下线 / 即将下线的模型
            val status = obj.optString("status").lowercase()
            // Status is compared lowercased, but the domain list below is matched
            // case-sensitively.
            if (status == "shutdown" || status == "retiring") return@mapNotNull null
            // 按 domain 剔除非文本生成模型
            val domain = obj.optString("domain")
            if (domain in listOf("ImageGeneration", "TextToSpeech", "Rerank", "SpeechSynthesis", "SpeechToText", "VideoGeneration", "Embedding")) {
                return@mapNotNull null
            }
            val id = obj.optString("id")
            if (id.isBlank()) return@mapNotNull null
            // A missing created field counts as 0, so those entries sort after every dated one.
            Entry(id, obj.optLong("created", 0L))
        }.sortedByDescending { it.created }

        val ids = entries.map { it.id }
        val total = ids.size
        Log.i("OpenAiService", "listModels: $total models: ${ids.take(8)}")
        return ids
    }

    /**
     * 探测当前模型是否支持图像输入。探测结果写入 RouteCache，TTL 7 天。
     * 本地 Ollama 明确声明能力时直接返回结果，跳过图片探针。
     */
    fun probeCapabilities(context: Context?, cfg: AiConfig): ModelCapabilities {
        val baseUrl = cfg.baseUrl
        val modelName = cfg.model

        // 失效缓存：清除旧的探测结果
        runCatching {
            // Mode 0 is Context.MODE_PRIVATE. A null context or any failure while clearing is
            // ignored.
            context?.applicationContext?.getSharedPreferences("llm_capability", 0)?.edit()
                ?.remove(RouteCache.cacheKey(baseUrl, modelName))?.apply()
        }

        val isLocal = isLocalUrl(baseUrl)

        // 本地 Ollama：优先依赖 /api/show 元数据
        if (isLocal) {
            // Any failure here, such as a network or JSON error, yields null and falls through to
            // the image probe, as does a blank model name.
            val declared = runCatching {
                if (modelName.isBlank()) null else {
                    val reqBody = JSONObject().put("model", modelName).toString()
                    val resp = HttpClient.postJson(
                        url = "${LocalOllamaService.baseUrl}/api/show",
                        connectTimeoutMs = 5000,
                        body = reqBody
                    )
                    val json = JSONObject(resp)
                    val capabilities = json.optJSONArray("capabilities")?.let { arr ->
                        (0 until arr.length()).map { arr.optString(it) }.filter { it.isNotBlank() }
                    } ?: emptyList()
                    val contextLength = LocalOllamaService.contextLength(json)
                    val entry = OllamaCapabilities(capabilities, contextLength)
                    // Writing the entry here lets resolve's first step use this metadata,
                    // including its context length, on the final call.
                    LocalOllamaService.models[modelName] = entry
                    Log.i("LocalOllama", "refreshCapabilities($modelName): caps=${entry.capabilities} ctx=${entry.contextLength}")
                    entry
                }
            }.getOrNull()

            // Only a non-empty capability list settles the question: "vision" in the list stores
            // true, and its absence stores false. A reply that carries only a context length goes
            // on to the real image request.
            declared?.let {
                if (declared.capabilities.isNotEmpty()) {
                    Log.i("LlmRegistry", "probeImage: local model answered by /api/show, vision=${declared.capabilities.contains("vision")}")
                    RouteCache.store(context, baseUrl, modelName, declared.capabilities.contains("vision"))
                    return resolve(cfg, context)
                }
            }
        }

        // 否则通过一次真实的图片请求探测图像支持
        val result: ImageCapabilityProbeResult

        if (baseUrl.isNotBlank() && modelName.isNotBlank()) {
            val apiUrl = baseUrl.trimEnd('/').let { if (!it.endsWith("/chat/completions")) "$it/chat/completions" else it }

            val jpegBase64 = runCatching {
                // Builds a 1×1 red JPEG at quality 60, Base64-encoded without line breaks and
                // later sent as a data URL. The bitmap is recycled once it is compressed.
                val bmp = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).apply { setPixel(0, 0, Color.RED) }
                val baos = ByteArrayOutputStream()
                val ok = bmp.compress(Bitmap.CompressFormat.JPEG, 60, baos)
                bmp.recycle()
                if (ok && baos.size() > 0) Base64.encodeToString(baos.toByteArray(), Base64.NO_WRAP) else null
            }.getOrElse { t->
                Log.w("ModelCapProbe", "tinyJpegBase64 failed: ${t.message}")
                null
            }

            if (jpegBase64 == null) {
                result = ImageCapabilityProbeResult.Inconclusive("本地图片编码失败")
            } else {
                // The prompt asks for the colour in one word, but the reply text is never read:
                // only the HTTP status and the error body decide the outcome. max_tokens 8 and
                // temperature 0 keep the call small.
                val payload = JSONObject().apply {
                    put("model", modelName)
                    put("stream", false)
                    put("max_tokens", 8)
                    put("temperature", 0)
                    put("messages", JSONArray().put(JSONObject().apply {
                        put("role", "user")
                        put("content", JSONArray()
                            .put(JSONObject().apply { put("type", "text"); put("text", "这张图是什么颜色？只回一个词。") })
                            .put(JSONObject().apply { put("type", "image_url"); put("image_url", JSONObject().put("url", "data:image/jpeg;base64,$jpegBase64")) }))
                    }))
                }
                val headers = buildMap {
                    // The Authorization header is sent only with a non-blank key, so keyless local
                    // servers get none.
                    if (cfg.apiKey.isNotBlank()) put("Authorization", "Bearer ${cfg.apiKey}")
                    put("Content-Type", "application/json; charset=utf-8")
                }
                val start = System.currentTimeMillis()
                result = try {
                    // Local servers get a 120_000 connect timeout and remote ones 20_000.
                    val resp = HttpClient.postWithStatus(
                        url = apiUrl,
                        connectTimeoutMs = if (isLocal) 120_000 else 20_000,
                        body = payload.toString(), headers = headers
                    )
                    val elapsed = System.currentTimeMillis() - start
                    // Cases are checked in order. Success means accepted, and a 4xx whose body
                    // ImageSupport.isImageUnsupported recognizes means rejected. Any other 4xx,
                    // any other code and any thrown exception are inconclusive.
                    when {
                        resp.isSuccessful() -> {
                            Log.i("ModelCapProbe", "probeImage: accepted (HTTP ${resp.code}) in ${elapsed}ms model=$modelName")
                            ImageCapabilityProbeResult.Accepted(elapsed)
                        }
                        resp.code in 400..499 && ImageSupport.isImageUnsupported(resp.body) -> {
                            Log.i("ModelCapProbe", "probeImage: rejected (HTTP ${resp.code}) model=$modelName body=${resp.body.take(200)}")
                            ImageCapabilityProbeResult.Rejected(resp.code, resp.body.take(200))
                        }
                        resp.code in 400..499 -> {
                            Log.w("ModelCapProbe", "probeImage: HTTP ${resp.code} but not image-related, inconclusive: ${resp.body.take(200)}")
                            ImageCapabilityProbeResult.Inconclusive("HTTP ${resp.code}（与图像能力无关）")
                        }
                        else -> ImageCapabilityProbeResult.Inconclusive("HTTP ${resp.code}")
                    }
                } catch (e: Exception) {
                    Log.w("ModelCapProbe", "probeImage: failed with ${e.javaClass.simpleName}: ${e.message}")
                    ImageCapabilityProbeResult.Inconclusive(e.javaClass.simpleName)
                }
            }
        } else {
            result = ImageCapabilityProbeResult.Inconclusive("baseUrl/model 为空")
        }

        // 缓存探测结果
        when (result) {
            is ImageCapabilityProbeResult.Accepted -> RouteCache.store(context, baseUrl, modelName, true)
            is ImageCapabilityProbeResult.Rejected -> RouteCache.store(context, baseUrl, modelName, false)
            is ImageCapabilityProbeResult.Inconclusive -> {
                // Only Accepted and Rejected write to the cache, so an inconclusive run leaves
                // this key as cleared at the start.
                Log.w("LlmRegistry", "probeImage inconclusive for $modelName: ${result.reason}")
            }
        }

        // This call passes no options, so a num_ctx override is not applied to the returned value.
        return resolve(cfg, context)
    }
}
