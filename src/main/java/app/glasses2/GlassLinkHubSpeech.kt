package app.glasses2

/**
 * The glasses' partial transcript, ambient frames and AIUI tool calls, as the custom-command
 * receiver (qualerix.session.QualerixSession) hands them on: `belvidex_asr_partial`,
 * `belvidex_ambient_frame`, `belvidex_aiui_tool` go to [ToolCallHandler] 0, its default branch
 * and 2. Apart from GlassLinkHub.kt because ToolCallHandler waits for the agent's ToolDispatcher.
 */
fun GlassLinkHub.onPartialTranscript(text: String) = ToolCallHandler(link, 0)(text)

fun GlassLinkHub.onAmbientFrame(json: String) = ToolCallHandler(link, 3)(json)

fun GlassLinkHub.onAiuiToolCall(json: String) = ToolCallHandler(link, 2)(json)
