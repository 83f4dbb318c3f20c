/*
 * Key built from a set of domains, a version number and a group id, equal only when all three
 * match.
 */
package app.agent

import app.text.ComposeHelpers

class SchemaCacheKey(val domains: Set<String>, val version: Int, val groupId: String) {

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is SchemaCacheKey) {
            return false
        }
        val cacheKey = other
        // Set equality ignores order, so keys built from the same domains in any order are equal.
        if (domains != cacheKey.domains) {
            return false
        }
        if (version != cacheKey.version) {
            return false
        }
        if (groupId != cacheKey.groupId) {
            return false
        }
        return true
    }

    override fun hashCode(): Int {
        // A Set's hash is the sum of its element hashes, so it does not depend on order either;
        // the version and then the group id are folded in with 31.
        val domainsHash = domains.hashCode() * 31
        val versionHash = (domainsHash + version.hashCode()) * 31
        return groupId.hashCode() + versionHash
    }

    override fun toString(): String {
        return ComposeHelpers.appendTwoStrings(
            StringBuilder("SchemaCacheKey(domains=").append(domains).append(", version=").append(version)
                .append(", groupId="), groupId, ")"
        )
    }
}
