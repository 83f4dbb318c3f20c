package app.agent

import android.content.Context
import app.actions.ToolEntry
import app.actions.ToolProvider
import app.routing.Ask
import app.routing.Deny
import app.routing.PolicyScope
import app.routing.ToolPolicy
import org.json.JSONObject
import java.util.concurrent.CopyOnWriteArrayList

/** The registered tools at one revision. */
class ToolRegistrySnapshot(val tools: List<ToolEntry>) {
    val toolsByName: Map<String, ToolEntry> = tools.associateBy { it.name }
    val hiddenNames: Set<String> = tools.filter { it.hidden }.map { it.name }.toSet()
    val toolMetas: List<ToolMeta> = tools.map {
        ToolMeta(it.name, it.group, it.displayNameRes, it.descriptionRes, it.dynamicName, it.dynamicDescription, it.category ?: DeviceType.PHONE, it.hidden, it.pageOnly)
    }
}

/** Answer of [ToolDispatcher.dispatch]: the tool's output, or why it did not run. */
class DispatchResult(val ok: Boolean, val output: String?, val error: String?)

/**
 * The agent's tool hub: the registered [ToolProvider]s, the tool list sent with a request
 * ([buildTools]), the switches of the Tools page, and running a call ([execute], or [dispatch]
 * for calls made by an AIUI page).
 */
object ToolDispatcher {
    @JvmField
    val lock = Any()
    private val providers = CopyOnWriteArrayList<ToolProvider>()
    private val external = CopyOnWriteArrayList<ToolProvider>()
    @Volatile
    private var revision = 0
    @Volatile
    private var snapshot: Pair<Int, ToolRegistrySnapshot>? = null

    /** Tools the model handles itself (the chat answers them), always known. */
    val pseudoTools: Set<String> = setOf("ask_user")

    /** Adds a provider of the app's own tools. */
    fun register(provider: ToolProvider) {
        if (providers.addIfAbsent(provider)) bumpRevision()
    }

    /** Replaces the providers that come from outside (the MCP servers). */
    fun setToolProviders(list: List<ToolProvider>) {
        synchronized(lock) { external.clear(); external.addAll(list) }
        bumpRevision()
    }

    fun bumpRevision() { revision++ }

    /** Calls in flight are not queued here, so there is nothing to drop. */
    fun clearPendingCalls() {}

    fun registry(): ToolRegistrySnapshot {
        val rev = revision
        snapshot?.let { if (it.first == rev) return it.second }
        val all = (providers + external).flatMap { p -> runCatching { p.tools }.getOrDefault(emptyList()) }
        return ToolRegistrySnapshot(all.distinctBy { it.name }).also { snapshot = rev to it }
    }

    private fun providerOf(name: String): ToolProvider? = (providers + external).firstOrNull { name in it.toolNames }

    /**
     * Risk of the app's own tools, by name; an entry that sets a [ToolEntry.confirmPolicy] other than
     * its risk's default is left out, so the policy gate reads that policy from [registry].
     */
    val riskByName: Map<String, ToolRisk>
        get() = providers.flatMap { it.tools }.filter { (it.risk == ToolRisk.EXTERNAL_SIDE_EFFECT) == (it.confirmPolicy == Verdict.BLOCK) }
            .associate { it.name to it.risk }

    fun riskOf(name: String): ToolRisk? = registry().toolsByName[name]?.risk

    fun toolDescriptor(name: String): ToolEntry? = registry().toolsByName[name]

    fun knownToolNames(): Set<String> = registry().toolsByName.keys + pseudoTools

    /** Every tool group. */
    val allDomains: Set<String>
        get() = registry().tools.map { it.group }.toSet()

    /** Tools not switched off on the Tools page. */
    fun allowedNames(): Set<String> {
        val off = preferences().disabled
        return registry().tools.map { it.name }.filter { it !in off }.toSet()
    }

    fun toolName(schema: JSONObject): String = schema.optJSONObject("function")?.optString("name").orEmpty()

    /**
     * The schemas to send: tools of [domains], less the hidden ones when [filterHidden], those
     * switched off on the Tools page and those the chat group [scope] turns off, and tools that
     * need the glasses while none are connected.
     */
    fun buildTools(context: Context, domains: Set<String>, filterHidden: Boolean, scope: GroupToolScope?): List<JSONObject> {
        val allowed = allowedNames()
        return registry().tools.filter { t ->
            t.group in domains && (!filterHidden || !t.hidden) && t.name in allowed &&
                scope?.disabledTools?.contains(t.name) != true && isAvailable(context, t.name)
        }.map { it.schema }
    }

    /** Whether [tool] can run now: it exists, and glasses tools need the glasses connected. */
    fun isAvailable(context: Context, tool: String): Boolean {
        val entry = registry().toolsByName[tool] ?: return tool in pseudoTools
        return !entry.requiresGlasses || glassesOnline(context)
    }

    /** Set by the glasses link: whether the glasses are connected now. */
    @Volatile
    var glassesOnline: (Context) -> Boolean = { false }

    /** The Tools page's switch of tool [name]; null when it was never switched. */
    fun isEnabled(context: Context, name: String): Boolean? =
        if (name in preferences(context).disabled) false else null

    /** Switches tool [name] on or off on the Tools page. */
    fun setFlag(context: Context, name: String, enabled: Boolean) {
        val prefs = context.applicationContext.getSharedPreferences("agent_tools", Context.MODE_PRIVATE)
        val off = prefs.getStringSet("disabled", emptySet())!!.toMutableSet()
        if (enabled) off -= name else off += name
        prefs.edit().putStringSet("disabled", off).apply()
        cachedPrefs = null
    }

    /** The Tools page's choices: tools switched off, tools pinned. */
    class ToolPreferences(val disabled: Set<String>, val pinnedTools: Set<String>)

    @Volatile
    private var cachedPrefs: ToolPreferences? = null

    fun preferences(): ToolPreferences = cachedPrefs ?: AgentSession.appContext?.let { preferences(it) } ?: ToolPreferences(emptySet(), emptySet())

    fun preferences(context: Context): ToolPreferences {
        cachedPrefs?.let { return it }
        val prefs = context.applicationContext.getSharedPreferences("agent_tools", Context.MODE_PRIVATE)
        return ToolPreferences(prefs.getStringSet("disabled", emptySet())!!.toSet(), prefs.getStringSet("pinned", emptySet())!!.toSet())
            .also { cachedPrefs = it }
    }

    /** A short line for the call, for confirmations. */
    fun describeCall(context: Context, name: String, args: JSONObject): String {
        val entry = registry().toolsByName[name]
        val label = entry?.let { ToolMeta(it.name, it.group, it.displayNameRes, it.descriptionRes, it.dynamicName, it.dynamicDescription, DeviceType.PHONE).let { m -> runCatching { m.resolveDisplayName(context) }.getOrNull() } } ?: name
        return ToolCallGuard.describeCall(label, args.toString())
    }

    /** Runs tool [name] with arguments [argsJson] (text); a tool that is not registered fails. */
    fun execute(context: Context, name: String, argsJson: String): String {
        val provider = providerOf(name) ?: throw IllegalArgumentException("未知工具: $name")
        val args = runCatching { JSONObject(argsJson.ifBlank { "{}" }) }.getOrElse { throw IllegalArgumentException("参数不是 JSON 对象", it) }
        return provider.execute(context, name, args)
    }

    fun runTool(context: Context, name: String, argsJson: String): String = execute(context, name, argsJson)

    /**
     * A call made by an AIUI page on the glasses: it passes the gate as a page call (only the
     * page's visible tools, nothing that needs asking), then runs.
     */
    fun dispatch(context: Context, name: String, argsJson: String, cbId: String?): DispatchResult {
        val args = runCatching { JSONObject(argsJson) }.getOrElse { return DispatchResult(false, null, "参数不是 JSON 对象") }
        when (val d = ToolPolicy.evaluate(PolicyScope.AIUI_PAGE, name, args, false, context)) {
            is Deny -> return DispatchResult(false, null, d.reason)
            is Ask -> return DispatchResult(false, null, d.prompt)
            null -> {}
        }
        return runCatching { DispatchResult(true, execute(context, name, argsJson), null) }
            .getOrElse { DispatchResult(false, null, it.message ?: it.javaClass.simpleName) }
    }
}
