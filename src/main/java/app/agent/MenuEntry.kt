/*
 * Value holding a name, a group and a when-to-use note, equal only when all three strings match.
 */
package app.agent

import app.text.ComposeHelpers

class MenuEntry(val name: String, val group: String, val whenToUse: String) {

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is MenuEntry) {
            return false
        }
        val entry = other
        if (name != entry.name) {
            return false
        }
        if (group != entry.group) {
            return false
        }
        if (whenToUse != entry.whenToUse) {
            return false
        }
        return true
    }

    override fun hashCode(): Int {
        // Folds name and then group with multiplier 31 and adds the note's hash, covering exactly
        // the fields that equals checks.
        val fieldsHash = (name.hashCode() * 31 + group.hashCode()) * 31
        return whenToUse.hashCode() + fieldsHash
    }

    override fun toString(): String {
        // The note and the closing parenthesis are handed to ComposeHelpers to finish the text.
        return ComposeHelpers.appendTwoStrings(
            StringBuilder("MenuEntry(name=").append(name).append(", group=").append(group)
                .append(", whenToUse="), whenToUse, ")"
        )
    }
}
