/*
 * Shows a Wi-Fi setup screen that lets the user pick a scanned network, or type a network name by
 * hand, and then enter a password that is handed to a caller-supplied connect callback.
 * WifiConfigContent holds all state as remembered Compose values, and the nullable selectedSsid
 * chooses the view: null shows the scan list, an empty string shows manual entry, and any other
 * value shows the password form for that network. Broadcast receivers track the Wi-Fi radio state
 * and scan results, and changes to the permission flag, the radio flag or the rescan counter
 * restart the scan. Passwords that lead to a successful connection are stored per network name in
 * a private SharedPreferences file, and they are filled back in when that network is chosen again.
 */
@file:JvmName("GlassesWifiConfigScreen")

package app.glasses2

import android.Manifest
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.net.wifi.ScanResult
import android.net.wifi.WifiManager
import android.provider.Settings
import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextFieldColors
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.R
import app.prefs.PrefsStore
import app.callbacks.SwitchFunction3
import app.permission.PermissionType
import app.text.AppColors
import app.text.AppUtils

/**
 * Full-screen host for the Wi-Fi form. It adds a header with a title and a close pill, and it
 * passes the remaining height to WifiConfigContent.
 */
@Composable
fun GlassesWifiConfigScreen(switchFunction: SwitchFunction3?, onClose: () -> Unit) {
        // Routes the system back gesture to the same onClose as the close pill, so both ways out
        // behave the same.
        BackHandler { onClose() }
        // statusBarsPadding keeps the header below the status bar, because the column fills the
        // whole screen.
        Column(
                modifier = Modifier.fillMaxSize().background(AppColors.background()).statusBarsPadding()
        ) {
                // Header row. The title takes weight 1 and pushes the close pill to the end.
                Row(
                        modifier =
                                Modifier.fillMaxWidth()
                                        .padding(horizontal = 16.dp, vertical = 12.dp),
                        verticalAlignment = Alignment.CenterVertically
                ) {
                        Text(
                                text = stringResource(R.string.guide_wifi_title),
                                modifier = Modifier.weight(1f),
                                color = AppColors.textPrimary(),
                                fontSize = 18.sp,
                                fontWeight = FontWeight.Bold
                        )
                        // The pill shape is clipped before the background and click modifiers, so
                        // the ripple and the fill both stay inside the circle.
                        Box(
                                modifier =
                                        Modifier.clip(CircleShape)
                                                .background(AppColors.surfaceVariant())
                                                .clickable(onClick = onClose)
                                                .padding(horizontal = 12.dp, vertical = 6.dp),
                        ) {
                                Text(
                                        text = stringResource(R.string.close),
                                        color = AppColors.textPrimary(),
                                        fontSize = 14.sp,
                                        fontWeight = FontWeight.Medium
                                )
                        }
                }
                // weight(1f) gives the content all height left under the header. The content then
                // scrolls itself within that space.
                WifiConfigContent(switchFunction, Modifier.weight(1f))
        }
}

/**
 * Holds the whole connect flow. Effects handle password restore, radio tracking and scanning, and
 * the body draws either the success box, the network list or the password form. The switchFunction
 * callback may be null, and connect() does nothing in that case.
 */
@Composable
fun WifiConfigContent(switchFunction: SwitchFunction3?, modifier: Modifier) {
        val context = LocalContext.current

        // The "wifi" string is passed as the service name. The safe cast yields null when the
        // service is not a WifiManager, and every later use of it is null-aware.
        val wifiManager =
                remember {
                        context.applicationContext.getSystemService("wifi") as? WifiManager
                }

        // Starts from the current location-permission check, so an already granted permission
        // skips the grant prompt on first composition.
        var isWifiCapable by remember {
                mutableStateOf(AppUtils.isPermissionGranted(context, PermissionType.LOCATION))
        }

        // The launcher callback ignores the returned result map. It re-runs the same LOCATION
        // check, so the flag always follows AppUtils and never follows the dialog's answer alone.
        val permissionLauncher =
                rememberLauncherForActivityResult(
                        ActivityResultContracts.RequestMultiplePermissions()
                ) {
                        isWifiCapable = AppUtils.isPermissionGranted(context, PermissionType.LOCATION)
                }

        // Three-way mode switch. null shows the scan list, "" shows manual entry with an editable
        // name field, and a non-empty value shows the password form for that scanned network.
        var selectedSsid by remember { mutableStateOf<String?>(null) }
        // Network name typed in manual mode. It is only read by connect() when selectedSsid is
        // empty.
        var ssid by remember { mutableStateOf("") }
        var password by remember { mutableStateOf("") }
        var passwordVisible by remember { mutableStateOf(false) }
        // True between calling the callback and the callback's reply. While it is true, both text
        // fields are disabled and the connect button loses its click handler.
        var isConnecting by remember { mutableStateOf(false) }
        // Once true, the success box replaces every other view. Nothing in this composable resets
        // it.
        var hasConnected by remember { mutableStateOf(false) }

        // Mode 0 is Context.MODE_PRIVATE. Passwords are stored here under keys of the form
        // "wifi_pwd_" plus the network name.
        val sharedPrefs =
                remember {
                        context.applicationContext.getSharedPreferences("guide_wifi_prefs", 0)
                }

        // Set when the password field was filled from a stored entry.
        var isPasswordRestored by remember { mutableStateOf(false) }
        // Latest scan results. The list is replaced wholesale on each results broadcast and is
        // never cleared, so old rows stay visible during a rescan.
        var wifiList by remember { mutableStateOf(emptyList<ScanResult>()) }
        // True from the start of a scan until its results arrive, the scan fails to start, or
        // permission or the radio is lost.
        var isLoading by remember { mutableStateOf(false) }
        // Set once any scan-results broadcast has been received, and cleared when permission or
        // the radio is lost. It picks the hint text shown when the list is empty.
        var isPasswordPreviousPage by remember { mutableStateOf(false) }
        // Counter whose only role is to be an effect key. Each increment restarts the scan effect
        // and the reset effect.
        var checkConnectionTrigger by remember { mutableStateOf(0) }
        // Seeded from the radio state at first composition and kept current by the state-change
        // receiver below. A missing WifiManager counts as not ready.
        var isWifiReady by remember { mutableStateOf(wifiManager?.isWifiEnabled == true) }
        // Message from a failed connect callback. Any edit to either field clears it.
        var errorMessage by remember { mutableStateOf<String?>(null) }

        // Restores a stored password whenever a named network is chosen. When nothing is stored,
        // typed text stays, but a password restored for another network is cleared.
        LaunchedEffect(selectedSsid) {
                // Copied into a local val because a delegated state property cannot be smart-cast
                // after the null check.
                val target = selectedSsid
                // Skips null (list view) and "" (manual entry). Manual entry is handled by the
                // ssid effect instead.
                if (!target.isNullOrEmpty()) {
                        // Example: choosing "Home" reads key "wifi_pwd_Home". A non-empty stored
                        // value overwrites whatever is in the password field.
                        val saved = PrefsStore.getString(sharedPrefs, "wifi_pwd_$target")
                        if (!saved.isNullOrEmpty()) {
                                password = saved
                                isPasswordRestored = true
                        } else if (isPasswordRestored) {
                                // Clears only text that came from storage. If the user typed a
                                // password and then switched networks, that typed text is kept.
                                password = ""
                                isPasswordRestored = false
                        }
                }
        }

        // Re-runs on every change to the typed name. Typing "Home" therefore looks up
        // "wifi_pwd_H", "wifi_pwd_Ho" and so on, and it fills the field on the first name that has
        // a stored password.
        LaunchedEffect(ssid) {
                // The guard limits this to manual mode. A blank name skips the lookup, so a key
                // made of the prefix alone is never read.
                if (selectedSsid == "" && ssid.isNotBlank()) {
                        val saved = PrefsStore.getString(sharedPrefs, "wifi_pwd_$ssid")
                        // A missing entry leaves the field untouched. Text restored for an earlier
                        // partial name therefore stays until the user edits it.
                        if (!saved.isNullOrEmpty()) {
                                password = saved
                                isPasswordRestored = true
                        }
                }
        }

        // Tracks the Wi-Fi radio being switched on or off.
        DisposableEffect(Unit) {
                // Writing isWifiReady changes a key of the scan effect, so switching the radio on
                // starts a scan and switching it off stops one.
                val receiver =
                        object : BroadcastReceiver() {
                                override fun onReceive(receiverContext: Context?, intent: Intent?) {
                                        isWifiReady = wifiManager?.isWifiEnabled == true
                                }
                        }
                // Keyed on Unit, so this receiver is registered once for as long as the composable
                // stays in the composition.
                context.registerReceiver(receiver, IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION))
                // Unregisters on leaving the composition, so the receiver is not left attached to
                // the context after the screen closes.
                onDispose { context.unregisterReceiver(receiver) }
        }

        // Starts a scan and collects its results while permission and Wi-Fi are available.
        DisposableEffect(isWifiCapable, isWifiReady, checkConnectionTrigger) {
                // Copied to a local val so the receiver can use a non-null manager without
                // repeating the null check.
                val manager = wifiManager
                // All three conditions must hold before a scan starts. When any one fails, no
                // receiver is registered, and the reset effect below clears the loading flags.
                if (manager == null || !isWifiCapable || !isWifiReady) {
                        // DisposableEffect must end in an onDispose result, so an empty one is
                        // returned when there is nothing to tear down.
                        onDispose {}
                } else {
                        // A new receiver is made each time the keys change. The old one is
                        // unregistered by the previous run's onDispose before this run registers
                        // the new one.
                        val receiver =
                                object : BroadcastReceiver() {
                                        override fun onReceive(receiverContext: Context?, intent: Intent?) {
                                                // Reads all current results from the manager each
                                                // time a broadcast arrives, and does not look inside
                                                // the intent.
                                                wifiList = manager.scanResults
                                                isLoading = false
                                                // Records that a scan finished, so an empty list
                                                // then shows the after-scan hint instead of the
                                                // pre-scan one.
                                                isPasswordPreviousPage = true
                                        }
                                }
                        // Registered before startScan, so a results broadcast that arrives right
                        // after the scan starts is not missed.
                        context.registerReceiver(
                                receiver,
                                IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)
                        )
                        // Set before startScan, so the loading text can show even when the list is
                        // empty.
                        isLoading = true
                        // A scan that fails to start clears isLoading at once. Otherwise isLoading
                        // stays true until a results broadcast arrives or the effect below clears it.
                        if (!manager.startScan()) isLoading = false
                        // Runs when the keys change or the composable leaves. A rescan therefore
                        // swaps receivers and never stacks them.
                        onDispose { context.unregisterReceiver(receiver) }
                }
        }

        // Shares its keys with the scan effect. It covers the case the scan effect skips: if the
        // radio goes off during a scan, isLoading would otherwise stay true, because that receiver
        // is gone.
        LaunchedEffect(isWifiCapable, isWifiReady, checkConnectionTrigger) {
                if (!isWifiCapable || !isWifiReady) {
                        isLoading = false
                        // Also resets the after-scan flag, so once the radio or permission
                        // returns, an empty list shows the pre-scan hint again.
                        isPasswordPreviousPage = false
                }
        }

        // Scrolls inside the weighted height given by the parent, so a long network list and the
        // buttons below it stay reachable.
        Column(
                modifier =
                        modifier.fillMaxSize()
                                .verticalScroll(rememberScrollState())
                                .padding(horizontal = 16.dp, vertical = 8.dp),
                horizontalAlignment = Alignment.CenterHorizontally
        ) {
                Text(
                        text = context.getString(R.string.guide_wifi_desc),
                        color = AppColors.textSecondary(),
                        fontSize = 14.sp
                )

                Spacer(modifier = Modifier.height(16.dp))

                // Checked first, so after a successful connect the success box is shown and the
                // list and the form are never drawn again here.
                if (hasConnected) {
                        Box(
                                modifier =
                                        Modifier.fillMaxWidth()
                                                .height(56.dp)
                                                .background(
                                                        AppColors.surface(),
                                                        RoundedCornerShape(12.dp)
                                                ),
                                contentAlignment = Alignment.Center
                        ) {
                                Text(
                                        text = context.getString(R.string.guide_wifi) + " ✓",
                                        color = AppColors.background(),
                                        fontSize = 16.sp,
                                        fontWeight = FontWeight.Bold
                                )
                        }
                } else if (selectedSsid == null) {
                        // Radio state is checked before permission. With Wi-Fi off and permission
                        // missing, the user is sent to Wi-Fi settings first.
                        if (!isWifiReady) {
                                Box(
                                        modifier = Modifier.fillMaxWidth().padding(vertical = 24.dp),
                                        contentAlignment = Alignment.Center
                                ) {
                                        Column(horizontalAlignment = Alignment.CenterHorizontally) {
                                                Text(
                                                        text =
                                                                context.getString(
                                                                        R.string.guide_scanning,
                                                                ),
                                                        color = AppColors.textSecondary(),
                                                        fontSize = 14.sp
                                                )
                                                Spacer(modifier = Modifier.height(12.dp))
                                                Box(
                                                        modifier =
                                                                Modifier.clip(AppColors.cardShape())
                                                                        .background(
                                                                                AppColors.accent(),
                                                                                AppColors.cardShape()
                                                                        )
                                                                        .clickable {
                                                                                // Nothing is read back from this activity. The
                                                                                // state-change receiver picks up the radio coming
                                                                                // on, and that re-keys the scan effect.
                                                                                context.startActivity(
                                                                                        Intent(Settings.ACTION_WIFI_SETTINGS)
                                                                                )
                                                                        }
                                                                        .padding(horizontal = 24.dp, vertical = 12.dp)
                                                ) {
                                                        Text(
                                                                text = context.getString(R.string.guide_wifi_open_settings),
                                                                color = AppColors.background(),
                                                                fontSize = 14.sp,
                                                                fontWeight = FontWeight.Bold
                                                        )
                                                }
                                        }
                                }
                        } else if (!isWifiCapable) {
                                // Reached only when the radio is on but the location check fails.
                                // Scanning stays off until the check passes.
                                Box(
                                        modifier = Modifier.fillMaxWidth().padding(vertical = 32.dp),
                                        contentAlignment = Alignment.Center
                                ) {
                                        Column(horizontalAlignment = Alignment.CenterHorizontally) {
                                                Text(
                                                        text =
                                                                context.getString(
                                                                        R.string.guide_password_error,
                                                                ),
                                                        color = AppColors.textSecondary(),
                                                        fontSize = 14.sp
                                                )
                                                Spacer(modifier = Modifier.height(12.dp))
                                                Box(
                                                        modifier =
                                                                Modifier.clip(AppColors.cardShape())
                                                                        .background(
                                                                                AppColors.accent(),
                                                                                AppColors.cardShape()
                                                                        )
                                                                        .clickable {
                                                                                // Requests ACCESS_FINE_LOCATION alone. The callback
                                                                                // then re-checks PermissionType.LOCATION to update
                                                                                // isWifiCapable.
                                                                                permissionLauncher.launch(
                                                                                        arrayOf(Manifest.permission.ACCESS_FINE_LOCATION)
                                                                                )
                                                                        }
                                                                        .padding(horizontal = 24.dp, vertical = 12.dp)
                                                ) {
                                                        Text(
                                                                text = context.getString(R.string.guide_grant_permission),
                                                                color = AppColors.background(),
                                                                fontSize = 14.sp,
                                                                fontWeight = FontWeight.Bold
                                                        )
                                                }
                                        }
                                }
                        } else {
                                // The loading text appears only while the list is still empty.
                                // During a rescan the previous results stay on screen.
                                if (isLoading && wifiList.isEmpty()) {
                                        Box(
                                                modifier = Modifier.fillMaxWidth().padding(vertical = 32.dp),
                                                contentAlignment = Alignment.Center
                                        ) {
                                                Text(
                                                        text =
                                                                context.getString(
                                                                        R.string.guide_connecting,
                                                                ),
                                                        color = AppColors.textSecondary(),
                                                        fontSize = 14.sp
                                                )
                                        }
                                } else if (wifiList.isNotEmpty()) {
                                        Column(modifier = Modifier.fillMaxWidth()) {
                                                // Rows are drawn for every scan result as given,
                                                // with no filtering or de-duplication. A result with
                                                // an empty SSID sets selectedSsid to "" and so opens
                                                // manual entry.
                                                wifiList.forEach { network ->
                                                        WifiNetworkItem(
                                                                ssid = network.SSID,
                                                                level = network.level,
                                                                capabilities = network.capabilities,
                                                                onClick = {
                                                                        selectedSsid = network.SSID
                                                                }
                                                        )
                                                }
                                        }
                                } else {
                                        Box(
                                                modifier = Modifier.fillMaxWidth().padding(vertical = 32.dp),
                                                contentAlignment = Alignment.Center
                                        ) {
                                                // isPasswordPreviousPage tells the two empty states
                                                // apart. It is true when a scan finished and found
                                                // nothing, and false when no scan result has arrived
                                                // since the last reset.
                                                Text(
                                                        text =
                                                                context.getString(if (isPasswordPreviousPage) R.string.guide_password_hint else R.string.guide_wifi_scan_desc),
                                                        color = AppColors.textSecondary(),
                                                        fontSize = 14.sp,
                                                        textAlign = TextAlign.Center
                                                )
                                        }
                                }
                                Spacer(modifier = Modifier.height(8.dp))
                                Row(
                                        modifier = Modifier.fillMaxWidth(),
                                        horizontalArrangement = Arrangement.Center,
                                        verticalAlignment = Alignment.CenterVertically
                                ) {
                                        // The rescan link is hidden while a scan is loading, so a
                                        // scan in progress cannot be restarted from here.
                                        if (!isLoading) {
                                                // Each tap bumps the counter. That disposes the
                                                // current scan receiver and starts a fresh scan,
                                                // provided permission and the radio are still
                                                // available.
                                                Box(
                                                        modifier =
                                                                Modifier.clickable { checkConnectionTrigger++ }
                                                                        .padding(horizontal = 12.dp, vertical = 8.dp)
                                                ) {
                                                        Text(
                                                                text = context.getString(R.string.guide_rescan),
                                                                color = AppColors.accent(),
                                                                fontSize = 13.sp,
                                                                fontWeight = FontWeight.Medium
                                                        )
                                                }
                                        }
                                        // An empty selection switches to manual network entry.
                                        Box(
                                                modifier =
                                                        Modifier.clickable { selectedSsid = "" }
                                                                .padding(horizontal = 12.dp, vertical = 8.dp)
                                        ) {
                                                Text(
                                                        text = context.getString(R.string.guide_wifi_manual),
                                                        color = AppColors.accent(),
                                                        fontSize = 13.sp,
                                                        fontWeight = FontWeight.Medium
                                                )
                                        }
                                }
                        }
                } else {
                        // Here selectedSsid is non-null, because the null case is the list branch
                        // above. The local val gives connect() a stable, non-null copy.
                        val targetSsid = selectedSsid
                        requireNotNull(targetSsid) { "selectedSsid is null in password branch" }

                        // A local function, rebuilt on each recomposition, so it always sees the
                        // current targetSsid. It is shared by the keyboard Done action and the
                        // connect button.
                        fun connect() {
                                // Without a callback there is nowhere to send the credentials, so
                                // it returns before any state changes.
                                val callback = switchFunction ?: return
                                // A scanned network's name wins. The typed name is used only in
                                // manual mode, where targetSsid is "".
                                val networkName = targetSsid.ifEmpty { ssid }
                                // A blank name returns silently, with no error message.
                                // isConnecting stays false, so the form stays editable.
                                if (networkName.isBlank()) return
                                isConnecting = true
                                errorMessage = null
                                // Sends the name and the current password, then waits for the
                                // reply lambda. The fields stay disabled until the lambda sets
                                // isConnecting back to false.
                                callback(networkName, password) { success: Boolean, message: String ->
                                        isConnecting = false
                                        if (success) {
                                                // Stores under the name actually used, so a manual
                                                // entry of "Home" is later restored when "Home" is
                                                // chosen from the list.
                                                savePassword(sharedPrefs, networkName, password)
                                                // Set after the save, so the stored password is
                                                // already written by the time the success box is
                                                // shown.
                                                hasConnected = true
                                        } else {
                                                // The callback's message is shown as it is, and the
                                                // next edit to either field clears it.
                                                errorMessage = message
                                        }
                                }
                        }

                        // A non-empty target means a scanned network was chosen. Its name is shown
                        // read-only with a change pill, and manual entry gets an editable field
                        // instead.
                        if (targetSsid.isNotEmpty()) {
                                Box(
                                        modifier =
                                                Modifier.fillMaxWidth()
                                                        .clip(AppColors.cardShape())
                                                        .background(AppColors.surfaceVariant(), AppColors.cardShape())
                                                        .padding(12.dp)
                                ) {
                                        Row(verticalAlignment = Alignment.CenterVertically) {
                                                Text(
                                                        text = targetSsid,
                                                        modifier = Modifier.weight(1f),
                                                        color = AppColors.textPrimary(),
                                                        fontSize = 16.sp,
                                                        fontWeight = FontWeight.Bold
                                                )
                                                // Returning to the list leaves the password text in
                                                // place. Choosing another network overwrites it when
                                                // that network has a stored password, and clears a
                                                // restored one otherwise.
                                                Box(
                                                        modifier =
                                                                Modifier.clip(CircleShape)
                                                                        .background(AppColors.divider())
                                                                        .clickable { selectedSsid = null }
                                                                        .padding(horizontal = 10.dp, vertical = 4.dp)
                                                ) {
                                                        Text(
                                                                text = context.getString(R.string.guide_change),
                                                                color = AppColors.textPrimary(),
                                                                fontSize = 12.sp
                                                        )
                                                }
                                        }
                                }
                        } else {
                                // Each edit changes ssid, which re-keys the stored-password lookup
                                // effect. It also clears any error from the last attempt.
                                OutlinedTextField(
                                        value = ssid,
                                        onValueChange = {
                                                ssid = it
                                                errorMessage = null
                                        },
                                        modifier = Modifier.fillMaxWidth(),
                                        enabled = !isConnecting,
                                        label = { Text(context.getString(R.string.guide_wifi_ssid)) },
                                        keyboardOptions =
                                                KeyboardOptions(imeAction = ImeAction.Next),
                                        singleLine = true,
                                        colors = standardFieldColors()
                                )
                        }

                        Spacer(modifier = Modifier.height(12.dp))

                        // Typing marks the text as no longer restored. This stops the next network
                        // change from wiping it, and it hides the stored-password hint.
                        OutlinedTextField(
                                value = password,
                                onValueChange = {
                                        password = it
                                        errorMessage = null
                                        isPasswordRestored = false
                                },
                                modifier = Modifier.fillMaxWidth(),
                                enabled = !isConnecting,
                                label = { Text(context.getString(R.string.guide_wifi_password)) },
                                visualTransformation =
                                        if (passwordVisible) VisualTransformation.None
                                        else PasswordVisualTransformation(),
                                keyboardOptions =
                                        KeyboardOptions(
                                                keyboardType = KeyboardType.Password,
                                                imeAction = ImeAction.Done
                                        ),
                                keyboardActions =
                                        KeyboardActions(
                                                onDone = { connect() }
                                        ),
                                singleLine = true,
                                colors = standardFieldColors()
                        )

                        Spacer(modifier = Modifier.height(4.dp))
                        // Toggles between masked and plain text by swapping the field's visual
                        // transformation. The stored password text itself is unchanged.
                        Box(
                                modifier =
                                        Modifier.fillMaxWidth()
                                                .clickable { passwordVisible = !passwordVisible }
                                                .padding(vertical = 4.dp)
                        ) {
                                Text(
                                        text =
                                                if (passwordVisible) context.getString(R.string.glasses2_cd_hide)
                                                else context.getString(R.string.desc_show),
                                        color = AppColors.accent(),
                                        fontSize = 13.sp,
                                        fontWeight = FontWeight.Medium
                                )
                        }

                        // Shown only while the field still holds a password filled from storage,
                        // with no edits since.
                        if (isPasswordRestored) {
                                Text(
                                        text =
                                                context.getString(
                                                        R.string.guide_wifi_saved_hint,
                                                ),
                                        color = AppColors.textSecondary(),
                                        fontSize = 12.sp
                                )
                        }

                        Spacer(modifier = Modifier.height(8.dp))

                        // Copied to a local val so the null check smart-casts for the Text below.
                        val error = errorMessage
                        if (error != null) {
                                Box(
                                        modifier =
                                                Modifier.fillMaxWidth()
                                                        .background(
                                                                AppColors.error().copy(alpha = 0.1f),
                                                                RoundedCornerShape(8.dp)
                                                        )
                                                        .padding(horizontal = 12.dp, vertical = 10.dp)
                                ) {
                                        Row(verticalAlignment = Alignment.CenterVertically) {
                                                Text(
                                                        text = "⚠",
                                                        modifier = Modifier.padding(end = 8.dp),
                                                        color = AppColors.error(),
                                                        fontSize = 14.sp
                                                )
                                                Text(
                                                        text = error,
                                                        color = AppColors.error(),
                                                        fontSize = 13.sp
                                                )
                                        }
                                }
                                Spacer(modifier = Modifier.height(12.dp))
                        }

                        Spacer(modifier = Modifier.height(8.dp))

                        // While connecting, the click modifier is swapped for a plain Modifier and
                        // the background turns muted, so a second tap cannot start another
                        // attempt.
                        Box(
                                modifier =
                                        Modifier.fillMaxWidth()
                                                .height(56.dp)
                                                .clip(AppColors.cardShape())
                                                .background(
                                                        if (isConnecting) AppColors.surfaceVariant() else AppColors.accent(),
                                                        AppColors.cardShape()
                                                )
                                                .then(if (!isConnecting) Modifier.clickable { connect() } else Modifier),
                                contentAlignment = Alignment.Center
                        ) {
                                Row(verticalAlignment = Alignment.CenterVertically) {
                                        // The spinner and its spacer are added only while
                                        // connecting, and they sit to the left of the label.
                                        if (isConnecting) {
                                                Box(
                                                        modifier = Modifier.size(20.dp),
                                                        contentAlignment = Alignment.Center
                                                ) {
                                                        // Fully qualified to call the top-level
                                                        // AnimatedVisibility, because inside this Row scope
                                                        // the unqualified name would resolve to the RowScope
                                                        // overload.
                                                        androidx.compose.animation.AnimatedVisibility(
                                                                visible = isConnecting,
                                                                enter = fadeIn(),
                                                                exit = fadeOut()
                                                        ) {
                                                                CircularProgressIndicator(color = AppColors.textSecondary())
                                                        }
                                                }
                                                Spacer(modifier = Modifier.width(8.dp))
                                        }
                                        Text(
                                                text =
                                                        if (isConnecting) context.getString(R.string.guide_wifi_connecting)
                                                        else context.getString(R.string.guide_wifi_connect),
                                                color = if (isConnecting) AppColors.textSecondary() else AppColors.background(),
                                                fontSize = 16.sp,
                                                fontWeight = FontWeight.Bold
                                        )
                                }
                        }

                        Spacer(modifier = Modifier.height(12.dp))

                        // Resets to a blank manual entry. The name, password and error are cleared
                        // together, so nothing from the previous network is carried over.
                        Box(
                                modifier =
                                        Modifier.fillMaxWidth()
                                                .clickable {
                                                        // When the form is already in manual mode,
                                                        // selectedSsid stays "" and its effect does not
                                                        // re-run. Only the three clears below take effect.
                                                        selectedSsid = ""
                                                        errorMessage = null
                                                        password = ""
                                                        ssid = ""
                                                }
                                                .padding(vertical = 8.dp),
                                contentAlignment = Alignment.Center
                        ) {
                                Text(
                                        text = context.getString(R.string.guide_wifi_manual),
                                        color = AppColors.accent(),
                                        fontSize = 13.sp,
                                        fontWeight = FontWeight.Medium
                                )
                        }

                        Spacer(modifier = Modifier.height(24.dp))
                }
        }
}

/**
 * Writes the password under "wifi_pwd_" plus the name, which is the same key both lookup effects
 * read.
 */
fun savePassword(prefs: SharedPreferences, ssid: String, password: String) {
        // A blank name or an empty password is never stored. After a successful connect to an open
        // network with no password, nothing is restored next time.
        if (!ssid.isBlank() && password.isNotEmpty()) {
                PrefsStore.putString(prefs, "wifi_pwd_$ssid", password)
        }
}

/**
 * One tappable row for a scan result: signal bars, the network name, a lock badge for secured
 * networks and a chevron, followed by an inset divider.
 */
@Composable
private fun WifiNetworkItem(
        ssid: String,
        level: Int,
        capabilities: String,
        onClick: () -> Unit
) {
        // Case-insensitive substring test on the capabilities string. For example,
        // "[WPA2-PSK-CCMP][ESS]" counts as encrypted, and "[ESS]" does not.
        val isEncrypted =
                capabilities.contains("WPA", ignoreCase = true) ||
                        capabilities.contains("WEP", ignoreCase = true)

        // Number of filled signal bars (0..4) for the RSSI in dBm.
        val signalLevel =
                when {
                        // The thresholds are strict. For example, -50 dBm gives 3 bars, -55 gives
                        // 3, -85 gives 1, and -90 or below gives 0.
                        level > -50 -> 4
                        level > -65 -> 3
                        level > -80 -> 2
                        level > -90 -> 1
                        else -> 0
                }

        Row(
                modifier =
                        Modifier.fillMaxWidth()
                                .clip(AppColors.rowShape)
                                .clickable(onClick = onClick)
                                .padding(horizontal = 12.dp, vertical = 14.dp),
                verticalAlignment = Alignment.CenterVertically
        ) {
                // Bottom alignment lines the four bars up on a shared baseline, so they rise left
                // to right. Their total of 16 dp fits within the 24 dp width.
                Row(verticalAlignment = Alignment.Bottom, modifier = Modifier.width(24.dp)) {
                        for (i in 0 until 4) {
                                // Heights are 4, 8, 12 and 16 dp for i = 0..3. With signalLevel 2,
                                // only the 4 and 8 dp bars use the accent colour.
                                val height = (4 + i * 4).dp
                                // The end padding comes before the background, so each 4 dp slot
                                // paints a 2 dp bar and leaves a 2 dp gap.
                                Box(
                                        modifier =
                                                Modifier.width(4.dp)
                                                        .height(height)
                                                        .padding(end = 2.dp)
                                                        .background(
                                                                color =
                                                                        if (i < signalLevel)
                                                                                AppColors.accent()
                                                                        else
                                                                                AppColors
                                                                                        .surfaceVariant(),
                                                                shape = RoundedCornerShape(2.dp)
                                                        )
                                )
                        }
                }

                Spacer(modifier = Modifier.width(12.dp))

                Text(
                        text = ssid,
                        modifier = Modifier.weight(1f),
                        color = AppColors.textPrimary(),
                        fontSize = 15.sp
                )

                // The lock badge and its spacer are added only for encrypted networks. Open
                // networks show the name followed directly by the chevron.
                if (isEncrypted) {
                        Box(
                                contentAlignment = Alignment.Center,
                                modifier =
                                        Modifier.size(20.dp, 16.dp)
                                                .border(1.dp, AppColors.textSecondary(), RoundedCornerShape(3.dp))
                        ) {
                                Text(text = "🔒", fontSize = 10.sp)
                        }
                        Spacer(modifier = Modifier.width(8.dp))
                }

                Text(text = "❯", color = AppColors.textSecondary(), fontSize = 12.sp)
        }

        // The padding comes before the background, so the half-dp divider line starts 48 dp in,
        // under the name rather than under the bars.
        Box(
                modifier =
                        Modifier.fillMaxWidth()
                                .height(0.5f.dp)
                                .padding(start = 48.dp)
                                .background(AppColors.divider())
        )
}

/**
 * Shared by the network-name and password fields, so both fields use the same text, cursor, border
 * and label colours.
 */
@Composable
private fun standardFieldColors(): TextFieldColors =
        OutlinedTextFieldDefaults.colors(
                focusedTextColor = AppColors.textPrimary(),
                unfocusedTextColor = AppColors.textPrimary(),
                cursorColor = AppColors.textPrimary(),
                focusedBorderColor = AppColors.accent(),
                unfocusedBorderColor = AppColors.divider(),
                focusedLabelColor = AppColors.accent(),
                unfocusedLabelColor = AppColors.textSecondary(),
        )
