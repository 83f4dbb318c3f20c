package app.agent

/**
 * This is not a data class, so equals and hashCode go by identity, not by project and file.
 */
class ArtifactRef(val project: String, val file: String)
