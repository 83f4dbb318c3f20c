/*
 * Keeps one fixed set of file names to ignore.
 */
package app.agent

object SkippedFileNames {
    /**
     * Entries are stored lowercased, so a name must be lowercased before it is checked against
     * this set.
     */
    val ignoredNames: Set<String> = setOf("Acme规则.md".lowercase())
}
