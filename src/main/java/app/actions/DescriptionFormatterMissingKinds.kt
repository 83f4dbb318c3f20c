package app.actions

// Left out of the build (left-out.txt): the kinds of DescriptionFormatter that name classes no
// first-commit file has, and that nothing constructs (no file constructs DescriptionFormatter at
// all): 3, 4 and 5 (app.glasses2.GestureRule and AixBuildResult.describe; the head-gesture rules
// are MotionRuleRegistry.MotionRule, which nothing describes this way, and w1.AixBuildResult is an
// unrelated flow collector). Kept as they were.

import app.glasses2.GestureRule

class DescriptionFormatterMissingKinds(private val kind: Int) : Function1<Any?, Any?> {

    override fun invoke(element: Any?): Any? {
        when (kind) {
            3 -> {
                val rule = element as GestureRule
                // Kinds 3, 4 and 5 build the same line: the rule name, its rule_id, then the text
                // from AixBuildResult.describe.
                val desc = AixBuildResult.describe(rule)
                return "\u30fb" + rule.name + "\uff08rule_id=" + rule.id + "\uff09" + desc
            }
            4 -> {
                val rule = element as GestureRule
                val desc = AixBuildResult.describe(rule)
                return "\u30fb" + rule.name + "\uff08rule_id=" + rule.id + "\uff09" + desc
            }
            5 -> {
                val rule = element as GestureRule
                val desc = AixBuildResult.describe(rule)
                return "\u30fb" + rule.name + "\uff08rule_id=" + rule.id + "\uff09" + desc
            }
            else -> return element
        }
    }
}
