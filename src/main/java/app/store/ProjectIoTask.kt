package app.store

import android.content.Context
import android.content.Intent
import android.widget.Toast
import app.agent.AgentToolkit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The artifact chip's Preview: builds the agent's web project [path] into a mini-app package and
 * opens it on the phone (AiuiDemoActivity); a project that does not build is told in a toast.
 * [completion] is the caller's continuation slot (always null).
 */
internal class ProjectIoTask(
    private val path: ProjectPath,
    private val context: Context,
    @Suppress("unused") private val completion: Any?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val project = path.project
        val built = AgentToolkit.buildAix(context, project, "preview_$project", false)
        withContext(Dispatchers.Main) {
            if (built == null) {
                Toast.makeText(context, context.getString(R.string.agent_build_failed, project), Toast.LENGTH_SHORT).show()
            } else {
                context.startActivity(
                    Intent().setClassName(context, "com.belvidex.phone.aiui.AiuiDemoActivity")
                        .putExtra("aix_path", built.aixFile.absolutePath)
                        .putExtra("app_name", project)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                )
            }
        }
    }
}
