package app.agent

import app.agent.Payload

/**
 * Markdown 文本载荷，[text] 为 Markdown 格式字符串。
 */
data class MarkdownPayload(val text: String) : Payload() {
    /**
     * Prints the whole text, so long Markdown gives equally long output.
     */
    override fun toString(): String = "Markdown(text=$text)"
}
