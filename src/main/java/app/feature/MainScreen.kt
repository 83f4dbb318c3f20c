package app.feature

import androidx.compose.runtime.Composable
import app.brew.SetupStep
import app.brew.SourceOptions
import app.glasses.MainActionFunction
import app.glasses.MainActionLambda
import app.glasses.MainActivityActions2
import app.glasses.MainScreenLambda
import app.glasses.ReceiverDelegate
import app.glasses2.guideScreen
import app.routing.RoutingDialog
import com.belvidex.phone.app.MainActivity

/**
 * The activity's screen: the setup guide until every step is done, then the shell.
 */
@Composable
fun MainScreen(activity: MainActivity) {
    val prerequisites = activity.prerequisitesState
    val step = prerequisites.currentStep
    if (step == SetupStep.READY) {
        MainScreenLambda(activity, 2).content()
        return
    }
    guideScreen(
        step,
        activity.selectedHostApp,
        activity.busy,
        !activity.busy,
        prerequisites.qualerixLinkInstalled,
        ReceiverDelegate(1, activity),
        MainActionFunction(activity, 0),
        MainActivityActions2(activity, 28),
        MainActionLambda(activity, 8),
        MainActionFunction(activity, 8),
        MainActivityActions2(activity, 28),
    )
    // The source step's choice: the same dialog as the shell's.
    if (activity.showMirrorDialog) {
        RoutingDialog.Show(SourceOptions.selectedIndex(activity), MainActionLambda(activity, 0), MainActivityActions2(activity, 5))
    }
}
