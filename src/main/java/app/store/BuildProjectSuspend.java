/*
 * Coroutine body that builds and publishes an agent project, then returns a localized status
 * string. It checks the project name, validates the project, builds an aix package, uploads it,
 * and saves an updated copy of the project record through PurgeTargets. The first step that fails
 * returns the agent_build_failed text with a reason. Reaching the end returns agent_build_ok.
 */
package app.store;

import android.content.Context;

import app.agent.AgentInfo;
import app.agent.AgentToolkit;
import app.agent.AixResult;
import app.agent.PurgeTargets;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlinx.coroutines.CoroutineScope;
import kotlin.jvm.functions.Function2;
import app.host.AppSupport;
import kotlin.Unit;

public final class BuildProjectSuspend extends SuspendLambda implements Function2<Object, Object, Object> {
    public final AgentInfo project;
    public final Context context;

    public BuildProjectSuspend(Continuation continuation, Context context, AgentInfo project) {
        super(2, continuation);
        this.project = project;
        this.context = context;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        Continuation continuation = completion;
        return new BuildProjectSuspend(continuation, this.context, this.project);
    }

    @Override
    public final Object invoke(Object o, Object o1) {
        return ((BuildProjectSuspend) create((CoroutineScope) o, (Continuation) o1)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        AppSupport.throwIfFailure($result);
        AgentInfo $this$copy$iv = this.project;
        String projectId = $this$copy$iv.getProjectName();
        // A null project name stops here before any toolkit call, because every later step is
        // keyed by that name.
        if (projectId == null) return this.context.getString(R.string.agent_build_failed, "no project");
        Context context = this.context;
        // A null return means the project passed validation. Any other text is shown as the
        // failure reason.
        String errMsg = AgentToolkit.validateAiuiProject(context, projectId);
        if (errMsg != null) return this.context.getString(R.string.agent_build_failed, errMsg);
        String agentId = $this$copy$iv.getAgentId();
        Context context2 = this.context;
        AixResult built = AgentToolkit.buildAix(context2, projectId, agentId, false);
        // A null build result means there is no aix file to upload, so the upload and save steps
        // are skipped.
        if (built == null) return this.context.getString(R.string.agent_build_failed, "build failed");
        String err0 = AgentToolkit.uploadAixInBackground(this.context, built.getAixFile());
        if (err0 != null) return this.context.getString(R.string.agent_build_failed, err0);
        PurgeTargets purgeTargets = PurgeTargets.INSTANCE;
        String absolutePath = AgentToolkit.projectDir(this.context, projectId).getAbsolutePath();
        // The saved copy takes its agent id from the build result and adds the project directory's
        // absolute path. It also gets the fixed values generated, pages/index/index, true and 0L.
        // The name, purge target, configurable flag and auto-repair setting are carried over from
        // the original record.
        purgeTargets.update(this.context, $this$copy$iv.copy(built.getAgentId(), $this$copy$iv.getName(), "generated", "pages/index/index", absolutePath, $this$copy$iv.getPurgeTarget(), projectId, true, 0L, $this$copy$iv.isConfigurable(), $this$copy$iv.getAutoRepair()));
        // The success text is formatted with the agent id read from the original record before the
        // build.
        return this.context.getString(R.string.agent_build_ok, agentId);
    }
}
