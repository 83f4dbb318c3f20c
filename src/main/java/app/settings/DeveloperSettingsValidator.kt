/*
 * Acts as a click handler that checks six text inputs and starts SettingsSyncJob in the given
 * coroutine scope only when all of them pass. Each call rebuilds the error list from scratch and
 * publishes it to locationValidationError, so messages from an earlier attempt disappear once the
 * input is fixed. The many v24 states, the preferences and the flags are not read here. They are
 * held only to be passed on, together with the inputs, to SettingsSyncJob.
 */
package app.settings

import android.content.Context
import android.content.SharedPreferences
import androidx.compose.runtime.MutableState
import com.belvidex.phone.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * 点击回调：验证所有字段，无错误时在协程中继续提交
 */
internal class DeveloperSettingsValidator(
    private val context: Context,
    private val scope: CoroutineScope,
    private val serverHostInput: MutableState<String>,
    private val serverPortInput: MutableState<String>,
    private val deviceIdentifierInput: MutableState<String>,
    private val apiKeyInput: MutableState<String>,
    private val authTokenInput: MutableState<String>,
    private val serverAddressInput: MutableState<String>,
    private val locationValidationError: MutableState<List<String>>,
    private val v24GlassAppKey: MutableState<String>,
    private val v24GlassAppId: MutableState<String>,
    private val v24GlassAuthToken: MutableState<String>,
    private val v24GlassUserId: MutableState<String>,
    private val v24GlassConnected: MutableState<String>,
    private val v24GlassLastError: MutableState<String>,
    private val v24StatusOverall: MutableState<String>,
    private val v24StatusNetwork: MutableState<Boolean>,
    private val v24StatusCiphertext: MutableState<String>,
    private val v24StatusTrafficEnc: MutableState<String>,
    private val v24StatusTrafficReplay: MutableState<String>,
    private val v24StatusChannelSec: MutableState<String>,
    private val v24StatusKeychain: MutableState<String>,
    private val v24StatusAuth: MutableState<String>,
    private val v24StatusNetworkErr: MutableState<String>,
    private val v24StatusKeychainErr: MutableState<String>,
    private val v24StatusDns: MutableState<String>,
    private val v24StatusTimeout: MutableState<String>,
    private val v24StatusRetry: MutableState<String>,
    private val v24StatusLogLevel: MutableState<String>,
    private val v24StatusDebugEnabled: MutableState<String>,
    private val v24StatusTracing: MutableState<Boolean>,
    private val v24StatusProfiling: MutableState<String>,
    private val v24DetailState: MutableState<String>,
    private val v24SummaryState: MutableState<String>,
    private val v24ResultState: MutableState<String>,
    private val v24ReportState: MutableState<String>,
    private val v24HistoryState: MutableState<String>,
    private val v24DiagnosticState: MutableState<Any?>,
    private val deviceInfoApp: SharedPreferences,
    private val deviceStatusApi: MutableState<String>,
    private val displayDeviceInfoList1: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        // The local names do not follow the states they read: apiKey comes from
        // deviceIdentifierInput, authToken from apiKeyInput, appKey from authTokenInput and appId
        // from serverAddressInput, and each error message follows the local name.
        val host = serverHostInput.value
        val port = serverPortInput.value
        val apiKey = deviceIdentifierInput.value
        val authToken = apiKeyInput.value
        val appKey = authTokenInput.value
        val appId = serverAddressInput.value

        // Every check runs, so one call can report several problems at once instead of stopping at
        // the first.
        val errors = mutableListOf<String>()
        if (host.isBlank()) {
            errors.add(context.getString(R.string.validation_error_host))
        }
        if (port.isBlank()) {
            errors.add(context.getString(R.string.validation_error_port))
        }
        if (apiKey.isBlank()) {
            errors.add(context.getString(R.string.validation_error_apikey))
        }
        if (authToken.isBlank()) {
            errors.add(context.getString(R.string.validation_error_token))
        }
        if (appKey.isBlank()) {
            errors.add(context.getString(R.string.validation_error_appkey))
        }
        if (appId.isBlank()) {
            errors.add(context.getString(R.string.validation_error_appid))
        }
        if (!appId.contains("http", ignoreCase = false)) {
            errors.add(context.getString(R.string.validation_error_app_id_format))
        }

        // The list is written even when empty, which clears any errors shown from a previous tap.
        locationValidationError.value = errors
        if (errors.isEmpty()) {
            // invoke returns right after launching; the sync runs later in scope and is cancelled
            // along with it.
            scope.launch {
                // Arguments are positional, and serverAddressInput and authTokenInput sit after
                // v24StatusTimeout rather than next to the other inputs, so any change to
                // SettingsSyncJob's parameter order must be mirrored here.
                SettingsSyncJob(
                    context, serverHostInput, serverPortInput, v24GlassAppKey, v24GlassAppId, deviceIdentifierInput, apiKeyInput, v24GlassAuthToken, v24GlassUserId, v24GlassConnected, v24GlassLastError, v24StatusOverall, v24StatusNetwork, v24StatusCiphertext, v24StatusTrafficEnc, v24StatusTrafficReplay, v24StatusChannelSec, v24StatusKeychain, v24StatusAuth, v24StatusNetworkErr, v24StatusKeychainErr, v24StatusDns, v24StatusTimeout, serverAddressInput, authTokenInput, v24StatusRetry, v24StatusLogLevel, v24StatusDebugEnabled, v24StatusTracing, v24StatusProfiling, v24DetailState, v24SummaryState, v24ResultState, v24ReportState, v24HistoryState, v24DiagnosticState, deviceInfoApp, deviceStatusApi, displayDeviceInfoList1
                ).run()
            }
        }
    }
}
