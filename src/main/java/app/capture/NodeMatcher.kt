package app.capture

/** The text a screen node must show (its first 40 characters) to match. */
class NodeMatcher(val text: String)
