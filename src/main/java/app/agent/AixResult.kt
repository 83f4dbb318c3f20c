/*
 * Immutable value tying an agent id to its .aix file, fileMd5, page and project name.
 */
package app.agent

import java.io.File

data class AixResult(
    val agentId: String,
    val aixFile: File,
    val fileMd5: String,
    val pageName: String = "pages/index/index",
    val projectName: String,
)
