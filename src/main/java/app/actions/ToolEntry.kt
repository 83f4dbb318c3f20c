package app.actions

import app.agent.DeviceType
import app.agent.ToolRisk
import app.agent.TrustLevel
import app.agent.Verdict
import org.json.JSONObject

/**
 * Metadata for a single tool, stored independently of the LLM provider schema.
 */
data class ToolEntry(
    val name: String,
    /** Disambiguates tools that share a base name. */
    val group: String,
    val displayNameRes: Int,
    val descriptionRes: Int,
    /** Full tool name for display. When non-null, used instead of [displayNameRes]. */
    val dynamicName: String? = null,
    /** Full tool description for display. When non-null, used instead of [descriptionRes]. */
    val dynamicDescription: String? = null,
    /** Category for selection UI grouping. */
    val category: DeviceType? = null,
    /** When true, the tool is hidden. */
    val hidden: Boolean = false,
    /** When true, only exposed to page-data-only servers. */
    val pageOnly: Boolean = false,
    val risk: ToolRisk,
    /** Defaults to BLOCK for external side effects, PROCEED otherwise. */
    val confirmPolicy: Verdict =
        if (risk == ToolRisk.EXTERNAL_SIDE_EFFECT) Verdict.BLOCK else Verdict.PROCEED,
    val sideEffect: Boolean = false,
    val requiresGlasses: Boolean = false,
    /**
     * Trust level of the tool's *return value*: authored content (TRUSTED) or external data
     * (UNTRUSTED). Defaults to TRUSTED.
     */
    val contentTrust: TrustLevel = TrustLevel.TRUSTED,
    /** Short status line shown while the tool is running; may be null. */
    val statusText: String?,
    /**
     * Optional: extract a concise, human-readable summary of the tool's result.
     * Return null to use the default content.
     */
    val summarize: ((name: String, content: String, wasBlocked: Boolean) -> String?)? = null,
    /** JSON Schema of the tool. */
    val schema: JSONObject
)
