package app.bluetooth

import java.util.regex.Matcher

// A copy of the Kotlin standard library's Regex matching (kotlin.text's private
// MatcherMatchResult), once a member of BluetoothHelpers; nothing calls it and the code uses the
// real Regex. Left out of the build (left-out.txt).
object BluetoothHelpersStdlib {
    fun Matcher.findMatch(from: Int, input: CharSequence): MatchResult? =
        if (find(from)) MatcherMatchResult(this, input) else null
}
