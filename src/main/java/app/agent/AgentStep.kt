/*
 * Immutable record of one step in an agent run, holding its kind, status and title plus an
 * optional plan, artifacts, command, output, diff and duration. copyWith produces updated copies,
 * while equals and hashCode treat every field as part of the value. The companion object holds
 * fixed lookup tables keyed by tool name or file operation, read by exact string or enum match.
 */
package app.agent

class AgentStep(
    val key: String,
    val kind: StepKind,
    val title: String,
    val detail: String = "",
    val state: TaskStatus,
    val planSteps: List<PlanEntry> = emptyList(),
    val fullText: String = "",
    val artifacts: List<Artifact> = emptyList(),
    val command: String? = null,
    val output: String? = null,
    val diff: String? = null,
    val durationMs: Long? = null,
) {

    /**
     * Only state and output can change and the other ten fields are carried over, so a call with
     * no arguments yields a step equal to this one.
     */
    fun copyWith(state: TaskStatus = this.state, output: String? = this.output): AgentStep {
        return AgentStep(
            key, kind, title, detail, state, planSteps, fullText, artifacts, command, output, diff, durationMs
        )
    }

    /**
     * Value equality over all twelve fields; lists are compared with their own equals, so element
     * order matters.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is AgentStep) {
            return false
        }
        val step = other
        if (key != step.key) {
            return false
        }
        if (kind != step.kind) {
            return false
        }
        if (title != step.title) {
            return false
        }
        if (detail != step.detail) {
            return false
        }
        if (state != step.state) {
            return false
        }
        if (planSteps != step.planSteps) {
            return false
        }
        if (fullText != step.fullText) {
            return false
        }
        if (artifacts != step.artifacts) {
            return false
        }
        if (command != step.command) {
            return false
        }
        if (output != step.output) {
            return false
        }
        if (diff != step.diff) {
            return false
        }
        if (durationMs != step.durationMs) {
            return false
        }
        return true
    }

    /**
     * Hashes the same fields in the same order as equals, using 31 as the multiplier and 0 for
     * each null optional, so equal steps hash alike.
     */
    override fun hashCode(): Int {
        val keyHash = key.hashCode() * 31
        val detailHash = (
            ((kind.hashCode() + keyHash) * 31 + title.hashCode()) * 31 + detail.hashCode()
        ) * 31
        val stateHash = (state.hashCode() + detailHash) * 31
        val fullTextHash = (
            (stateHash + planSteps.hashCode()) * 31 + fullText.hashCode()
        ) * 31
        val artifactsHash = (fullTextHash + artifacts.hashCode()) * 31
        val commandHash = (artifactsHash + (command?.hashCode() ?: 0)) * 31
        val outputHash = (commandHash + (output?.hashCode() ?: 0)) * 31
        val diffHash = (outputHash + (diff?.hashCode() ?: 0)) * 31
        return diffHash + (durationMs?.hashCode() ?: 0)
    }

    override fun toString(): String {
        return "AgentStep(key=" + key + ", kind=" + kind + ", title=" + title + ", detail=" + detail + ", state=" +
                state + ", planSteps=" + planSteps + ", fullText=" + fullText + ", artifacts=" + artifacts +
                ", command=" + command + ", output=" + output + ", diff=" + diff + ", durationMs=" + durationMs + ")"
    }

    companion object {
        val bodyKeys: Set<String> = setOf("content", "code", "diff", "patch", "script", "body")

        /**
         * Gives each of the six listed operations a distinct code, from 0 for READ up to 5 for
         * DELETE; a lookup for any other operation returns null.
         */
        val accessCodes: Map<FileOperation, Int> = mapOf(
            FileOperation.READ to 0,
            FileOperation.TOUCH to 1,
            FileOperation.MOVE to 2,
            FileOperation.WRITE to 3,
            FileOperation.CREATE to 4,
            FileOperation.DELETE to 5,
        )

        /**
         * Argument names per tool, kept in list order; a tool that is not listed maps to null.
         */
        val toolArgNames: Map<String, List<String>> = mapOf(
            "save_code_file" to listOf("project", "file"),
            "edit_text_file" to listOf("path", "file"),
            "apply_patch" to listOf("path", "file"),
            "restore_file" to listOf("path", "file"),
            "run_shell" to listOf("command"),
            "start_web_preview" to listOf("command"),
            "run_script" to listOf("name"),
        )

        /**
         * run_shell appears in all three tool sets, run_script appears here and in shellTools, and
         * start_web_preview appears here and in previewTools.
         */
        val longRunningTools: Set<String> = setOf("run_shell", "start_web_preview", "run_script")

        val shellTools: Set<String> = setOf("run_shell", "run_script")

        /**
         * Three literal labels; the last one lacks the closing bracket that the other two have.
         */
        val directoryMarkers: List<String> = listOf("[工作目录]", "[共享目录]", "[服务日志")

        val previewTools: Set<String> = setOf("run_shell", "start_web_preview")

        /**
         * Eleven tools, each mapped to argument names and a file operation. The five reading tools
         * get READ, the edit, patch and restore tools get WRITE, and delete, move and unzip get
         * DELETE, MOVE and CREATE.
         */
        val toolAccessSpecs: Map<String, OperationRequest> = mapOf(
            "read_code_file" to OperationRequest(listOf("file", "path"), FileOperation.READ),
            "read_text_file" to OperationRequest(listOf("path", "file"), FileOperation.READ),
            "list_files" to OperationRequest(listOf("path", "dir"), FileOperation.READ),
            "search_files" to OperationRequest(listOf("path", "dir"), FileOperation.READ),
            "parse_document" to OperationRequest(listOf("path", "file"), FileOperation.READ),
            "edit_text_file" to OperationRequest(listOf("path", "file"), FileOperation.WRITE),
            "apply_patch" to OperationRequest(listOf("path", "file"), FileOperation.WRITE),
            "restore_file" to OperationRequest(listOf("path", "file"), FileOperation.WRITE),
            "delete_file" to OperationRequest(listOf("path", "file"), FileOperation.DELETE),
            "move_file" to OperationRequest(listOf("to", "from"), FileOperation.MOVE),
            "unzip_file" to OperationRequest(listOf("target", "path"), FileOperation.CREATE),
        )
    }
}
