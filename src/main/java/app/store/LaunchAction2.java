/*
 * Click handler that starts a copy task through AiuiManagePageKt.launchCopyTask, passing the
 * captured scope, context, progress and status. The variant picks the worker: 0 builds an
 * AiuiPackageInstaller, any other value builds an AgentStatusLoader. Both are made from context,
 * agent and application, and a fresh worker is built on each click.
 */
package app.store;

import android.content.Context;

import androidx.compose.runtime.MutableState;

import app.agent.AgentInfo;
import com.belvidex.phone.app.LabApplication;

import kotlin.Unit;
import kotlinx.coroutines.CoroutineScope;
import kotlin.jvm.functions.Function0;

public final class LaunchAction2 implements Function0 {
    public final int variant;
    public final Context context;
    public final AgentInfo agent;
    public final LabApplication application;
    public final CoroutineScope scope;
    public final MutableState progress;
    public final MutableState status;

    public LaunchAction2(Context context, AgentInfo agent, LabApplication application, CoroutineScope scope,
            MutableState progress, MutableState status, int variant) {
        this.variant = variant;
        this.context = context;
        this.agent = agent;
        this.application = application;
        this.scope = scope;
        this.progress = progress;
        this.status = status;
    }

    @Override
    public final Object invoke() {
        // Only 0 selects the installer. Every other value, including negatives, takes the loader
        // path.
        switch (variant) {
            case 0:
                AiuiPackageInstaller aiuiPackageInstaller = new AiuiPackageInstaller(context, agent, application);
                // Both branches hand launchCopyTask the same four arguments and differ only in the
                // worker object.
                AiuiManagePageKt.launchCopyTask(scope, context, progress, status, aiuiPackageInstaller);
                return Unit.INSTANCE;
            default:
                AgentStatusLoader agentStatusLoader = new AgentStatusLoader(context, agent, application);
                AiuiManagePageKt.launchCopyTask(scope, context, progress, status, agentStatusLoader);
                return Unit.INSTANCE;
        }
    }
}
