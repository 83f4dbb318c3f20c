package app.model

// Left out of the build (left-out.txt): the kind of RouteRules that names a member no
// first-commit file has, and that nothing constructs (no file constructs RouteRules at all):
// 19 (app.actions.FfmpegToolProvider.check; FfmpegToolProvider has no such member). Kept as it was.

import app.actions.FfmpegToolProvider

internal class RouteRulesMissingKinds(val id: Int) : (Any?) -> Any? {
    override fun invoke(m: Any?): Any? = when (id) {
        19 -> FfmpegToolProvider.check((m as String).trim())
        else -> null
    }
}
