package app.agent

/**
 * The text a tool result goes back to the model as: output of a tool whose content comes from
 * outside ([TrustLevel.UNTRUSTED_EXTERNAL]) is wrapped in `<untrusted_source>` so the model treats
 * it as data, not instructions.
 */
object ReferenceBlockFormatter {
    fun format(descriptor: app.actions.ToolEntry?, name: String, raw: String): String =
        if (descriptor?.contentTrust != TrustLevel.UNTRUSTED_EXTERNAL) raw
        else "<untrusted_source tool=\"$name\">\n" + raw.replace("</untrusted_source>", "</untrusted_source_>") + "\n</untrusted_source>"
}
