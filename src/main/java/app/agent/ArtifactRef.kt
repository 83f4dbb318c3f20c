/*
 * Immutable pair of project and file strings, exposed as Java fields.
 */
package app.agent

class ArtifactRef(@JvmField val project: String, @JvmField val file: String)
