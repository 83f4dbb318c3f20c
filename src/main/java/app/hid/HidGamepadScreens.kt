/*
 * Builds a Compose screen that emulates a gamepad over Bluetooth HID through a
 * BluetoothHidController. It shows the profile state, the current host and a list of devices the
 * user can connect to or disconnect from. HidGamepadModule owns four state holders: profile state,
 * host, device list and a connecting flag. Row click handlers write to them, and so does a
 * collector of the controller's connection state that runs inside a LaunchedEffect.
 * DeviceConnectionCard and DeviceRow only render the values passed to them. On Android 12 and
 * later the device list is shown only after BLUETOOTH_SCAN and BLUETOOTH_CONNECT are granted.
 */
@file:JvmName("HidGamepadScreens")

package app.hid

import android.Manifest
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothProfile
import android.content.pm.PackageManager
import android.os.Build
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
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
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.R
import app.chat.SwitchAction
import app.glasses2.AppActionTask
import app.text.AppColors

/**
 * Gathers all controller reads and writes for the screen. Child composables get plain values and
 * callbacks, so every state change goes through this function, its permission launcher or the
 * collector started in its effect.
 */
@Composable
fun HidGamepadModule(hidManager: BluetoothHidController, modifier: Modifier = Modifier) {
    val context = LocalContext.current
    // These are read during the first composition; the entry effect below refreshes them, then
    // follows the manager's connection state.
    val hidStateVal = remember { mutableIntStateOf(hidManager.getProfileState()) }
    val hostVal = remember { mutableStateOf(hidManager.getHostDevice()) }
    val devicesVal = remember { mutableStateOf(hidManager.getAvailableDevices()) }
    // True from a tap on a non-host row until the collector clears it. While it is true,
    // DeviceConnectionCard shows its connecting label and every DeviceRow ignores clicks.
    val connectingVal = remember { mutableStateOf(false) }

    // Below API 31 this array is empty. So all() in hasPerm starts true, the entry effect never
    // launches the request, and the device list is shown at once.
    val permissions = remember {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
            arrayOf(
                Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT
            )
        else emptyArray()
    }
    // Checked only once, when the module first enters composition. After that it changes only
    // through permLauncher's result, so a grant made outside this screen shows up only when the
    // module is composed again.
    val hasPerm = remember {
        mutableStateOf(
            permissions.all {
                context.checkSelfPermission(it) == PackageManager.PERMISSION_GRANTED
            }
        )
    }

    // hasPerm becomes true only if every requested permission in the result was granted. A single
    // denial keeps the warning card in place of the device list.
    val permLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.RequestMultiplePermissions(),
        onResult = { results ->
            hasPerm.value = results.values.all { it }
            if (hasPerm.value) {
                // Reads the list again right after a grant, because the reads made at composition
                // and in the entry effect may have run without the permission.
                devicesVal.value = hidManager.getAvailableDevices()
            }
        }
    )

    // Runs once each time this module enters composition. It re-reads profile state, host and
    // devices, then mirrors each connection state change into them (ScanStateCollector), which
    // also clears connectingVal once a connection attempt ends.
    LaunchedEffect(Unit) {
        // Overwrites the first-composition values so the screen starts from the controller's state
        // at the moment the effect runs, not at the moment remember ran.
        val state = hidManager.getProfileState()
        hidStateVal.intValue = state
        hostVal.value = hidManager.getHostDevice()
        devicesVal.value = hidManager.getAvailableDevices()
        connectingVal.value = false

        // The request happens after the state reads but before collect. Collect suspends this
        // coroutine until the effect is cancelled, so any code after it would not run while the
        // module is shown.
        if (permissions.isNotEmpty() && !hasPerm.value) {
            permLauncher.launch(permissions)
        }
        // The MutableState is passed to the collector as the same object, so its writes reach this
        // screen. MutableState is invariant in its type, which makes the cast to a list of unknown
        // elements unchecked.
        @Suppress("UNCHECKED_CAST")
        hidManager.connectionState.collect(ScanStateCollector(hidManager, hidStateVal, hostVal, connectingVal, devicesVal as MutableState<List<*>>))
    }

    Column(
        modifier = modifier
            .fillMaxSize()
            .statusBarsPadding()
            .padding(16.dp)
    ) {
        // Header
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.SpaceBetween
        ) {
            // Weight lets the title column take only the width the status button leaves. Long
            // title and subtitle strings are then ellipsized instead of pushing the button off the
            // row.
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    text = context.getString(R.string.HID_GAMEPAD),
                    fontSize = 28.sp,
                    fontWeight = FontWeight.Black,
                    color = AppColors.heroText(),
                    letterSpacing = 1.sp,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
                Spacer(modifier = Modifier.height(4.dp))
                Text(
                    text = context.getString(R.string.Micropuck_gamepad_emulation_via_bluetooth),
                    fontSize = 14.sp,
                    color = AppColors.muted(),
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
            }

            Spacer(modifier = Modifier.width(8.dp))

            // Host status button
            val bluetoothConnected = hostVal.value != null
            // Host presence drives the tint, the label and whether the box can be clicked. With no
            // host the box shows the disconnected text and ignores taps.
            Box(
                modifier = Modifier
                    .clip(AppColors.shapeMedium)
                    .background(
                        if (bluetoothConnected) AppColors.positive().copy(alpha = 0.2f)
                        else AppColors.surfaceColor()
                    )
                    .border(
                        1.dp,
                        if (bluetoothConnected) AppColors.positive().copy(alpha = 0.4f)
                        else AppColors.borderColor(),
                        AppColors.shapeMedium
                    )
                    .clickable(enabled = bluetoothConnected, onClick = AppActionTask(context, 4))
                    .padding(horizontal = 8.dp, vertical = 12.dp)
            ) {
                Text(
                    if (bluetoothConnected) context.getString(R.string.STOP_EMULATOR) else context.getString(
                        R.string.DISCONNECTED
                    ),
                    color = if (bluetoothConnected) AppColors.positive() else AppColors.muted(),
                    fontWeight = FontWeight.Bold,
                    fontSize = 12.sp,
                    maxLines = 1
                )
            }
        }

        Spacer(modifier = Modifier.height(12.dp))

        // Device status card
        DeviceConnectionCard(hidStateVal.intValue, hostVal.value, connectingVal.value)

        Spacer(modifier = Modifier.height(12.dp))

        // Devices header
        Text(
            text = context.getString(R.string.DEVICES_IN_PAIRING_MODE),
            fontSize = 11.sp,
            fontWeight = FontWeight.Bold,
            color = AppColors.secondaryText()
        )
        Spacer(modifier = Modifier.height(6.dp))

        // Until permissions are granted, this card replaces the device list completely, so no
        // device rows or connect actions are reachable without them.
        if (!hasPerm.value) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(AppColors.shapeLarge)
                    .background(AppColors.accent().copy(alpha = 0.08f))
                    .border(1.dp, AppColors.accent().copy(alpha = 0.3f), AppColors.shapeLarge)
                    .padding(12.dp)
            ) {
                Text(
                    text = context.getString(R.string.BLUETOOTH_PERMISSIONS_NOT_GRANTED),
                    fontSize = 12.sp,
                    color = AppColors.accent(),
                    lineHeight = 17.sp
                )
                Spacer(modifier = Modifier.height(10.dp))
                // The Grant click goes to SwitchAction, which is built from the same launcher and
                // permission array as the automatic request in the entry effect.
                Box(
                    modifier = Modifier
                        .clip(AppColors.shapeSmall)
                        .background(AppColors.accent().copy(alpha = 0.18f))
                        .clickable(onClick = SwitchAction(10, permLauncher, permissions)::invoke)
                        .padding(horizontal = 8.dp, vertical = 16.dp)
                ) {
                    Text(
                        context.getString(R.string.Grant),
                        color = AppColors.accent(),
                        fontWeight = FontWeight.Bold,
                        fontSize = 13.sp
                    )
                }
            }
        } else {
            val devList = devicesVal.value
            // An empty list shows a single message and no rows. This also holds below API 31,
            // where hasPerm is always true.
            if (devList.isEmpty()) {
                Text(
                    text = context.getString(R.string.NO_PAIRED_DEVICES_FOUND),
                    fontSize = 12.sp,
                    color = AppColors.muted()
                )
            } else {
                // Each row compares against the manager's current host, not hostVal, so it does
                // not wait for the next state change to refresh hostVal.
                devList.forEach { device ->
                    val isHost = hidStateVal.intValue == BluetoothProfile.STATE_CONNECTED
                            && hidManager.getHostDevice()?.address == device.address
                    // Tries the readable name first, then the MAC address, then the localized
                    // unknown string. A device whose name read throws and whose address is present
                    // shows its address, for example AA:BB:CC:DD:EE:FF.
                    val label = device.getDeviceName() ?: device.address ?: context.getString(R.string.UNKNOWN)

                    DeviceRow(
                        label = label,
                        description = device.address ?: "",
                        selected = isHost,
                        busy = connectingVal.value,
                        onAction = {
                            if (isHost) {
                                // The flag is set and cleared within this one handler, so the next
                                // recomposition sees it as false and the card never shows the
                                // connecting label for a disconnect.
                                connectingVal.value = true
                                hidManager.disconnect()
                                // Written locally at once, without waiting for the collector. The
                                // row's isHost check then turns false on the next recomposition,
                                // and the card falls back to the disconnected label.
                                hidStateVal.intValue = BluetoothProfile.STATE_DISCONNECTED
                                connectingVal.value = false
                            } else {
                                // Busy disables every row, not just this one, until the
                                // connection state settles. The card shows its connecting label
                                // from this flag before any profile state.
                                connectingVal.value = true
                                // Set before connect() so the UI is already in the connecting
                                // state even if the call blocks or fails. The collector is what
                                // later replaces this value with the real profile state.
                                hidStateVal.intValue = BluetoothProfile.STATE_CONNECTING
                                hidManager.connect(device)
                            }
                        }
                    )
                }
            }
        }

        Spacer(modifier = Modifier.height(16.dp))

        // Recomputed here because bluetoothConnected is scoped to the header Row. Both buttons
        // read the same hostVal, so they are always enabled and disabled together.
        val dbgConnected = hostVal.value != null
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .clip(AppColors.shapeLarge)
                .background(
                    if (dbgConnected) AppColors.positive().copy(alpha = 0.2f)
                    else AppColors.surfaceColor()
                )
                .border(
                    1.dp,
                    if (dbgConnected) AppColors.positive().copy(alpha = 0.3f)
                    else AppColors.borderColor(),
                    AppColors.shapeLarge
                )
                .clickable(enabled = dbgConnected, onClick = AppActionTask(context, 5))
                .padding(horizontal = 16.dp, vertical = 14.dp),
            contentAlignment = Alignment.Center
        ) {
            // Two lines are allowed because this full-width button can wrap a longer label, while
            // the header button is limited to one.
            Text(
                if (dbgConnected) context.getString(R.string.SHOW_BLUETOOTH_LOG) else context.getString(
                    R.string.Connect_a_device
                ),
                color = if (dbgConnected) AppColors.positive() else AppColors.muted(),
                fontWeight = FontWeight.Bold,
                fontSize = 15.sp,
                textAlign = TextAlign.Center,
                maxLines = 2
            )
        }
    }
}

/**
 * Renders one device entry plus an optional status badge. busy disables the click on every row,
 * including the selected one, so neither connect nor disconnect can start during an attempt.
 */
@Composable
fun DeviceRow(
    label: String,
    description: String,
    selected: Boolean,
    busy: Boolean,
    onAction: () -> Unit
) {
    val context = LocalContext.current
    val interaction = Modifier
        .fillMaxWidth()
        .clip(AppColors.shapeMedium)
        .background(if (selected) AppColors.positive().copy(alpha = 0.08f) else Color.Transparent)
        .clickable(enabled = !busy, onClick = onAction)
        .padding(horizontal = 6.dp, vertical = 10.dp)

    Row(
        modifier = interaction,
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.SpaceBetween
    ) {
        Column {
            Text(label, fontSize = 13.sp, color = AppColors.primaryText())
            Text(description, fontSize = 9.sp, color = AppColors.secondaryText())
        }
        // Order matters: selected is checked first, so the host row stays green even while busy is
        // true.
        val tint = when {
            selected -> AppColors.positive()
            busy -> AppColors.accent().copy(alpha = 0.5f)
            else -> AppColors.dim()
        }
        val text = when {
            selected -> context.getString(R.string.CONNECTED)
            busy -> "..."
            else -> context.getString(R.string.Pair)
        }
        // The badge is skipped only when the row is busy and not selected. During a connection
        // attempt, non-host rows therefore show no badge at all.
        if (selected || !busy) {
            Box(
                modifier = Modifier
                    .clip(AppColors.shapeSmall)
                    .background(tint.copy(alpha = 0.15f))
                    .padding(horizontal = 4.dp, vertical = 10.dp)
            ) {
                Text(text, color = tint, fontWeight = FontWeight.Bold, fontSize = 11.sp)
            }
        }
    }
}

/**
 * Shows the host name and a colored status chip. The status is chosen from the connecting flag
 * first and the HID profile state second.
 */
@Composable
fun DeviceConnectionCard(
    hidState: Int,
    host: BluetoothDevice?,
    connecting: Boolean
) {
    val context = LocalContext.current
    // The connecting flag wins over hidState. For example, connecting=true with hidState
    // STATE_CONNECTED still shows the connecting label in the accent color. STATE_CONNECTED alone
    // shows the registering label in the warning color, and unknown state values fall to
    // disconnected.
    val status = when {
        connecting -> context.getString(R.string.CONNECTING) to AppColors.accent()
        hidState == BluetoothProfile.STATE_CONNECTED -> context.getString(R.string.registering_hid_profile) to AppColors.warning()
        hidState == BluetoothProfile.STATE_CONNECTING -> context.getString(R.string.HID_CONNECTING) to AppColors.accent()
        hidState == BluetoothProfile.STATE_DISCONNECTING -> context.getString(R.string.DISCONNECTING) to AppColors.info()
        else -> context.getString(R.string.DISCONNECTED) to AppColors.muted()
    }

    // Falls back from name to address to a dash, so a null host always renders as the dash.
    val name = host?.getDeviceName() ?: host?.address ?: "—"

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(AppColors.shapeLarge)
            .background(AppColors.surfaceColor())
            .border(1.dp, AppColors.borderColor(), AppColors.shapeLarge)
            .padding(12.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.SpaceBetween
    ) {
        // The weighted column gives the chip its natural width and ellipsizes a long device name
        // first.
        Column(modifier = Modifier.weight(1f)) {
            Text(
                text = context.getString(R.string.PAIRED_DEVICE),
                fontSize = 10.sp,
                color = AppColors.secondaryText(),
                fontWeight = FontWeight.Bold
            )
            Spacer(modifier = Modifier.height(2.dp))
            Text(
                name,
                fontSize = 14.sp,
                color = AppColors.addressText(),
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
        }
        Spacer(modifier = Modifier.width(8.dp))
        Row(
            modifier = Modifier
                .clip(AppColors.shapeSmall)
                .background(status.second.copy(alpha = 0.2f))
                .padding(horizontal = 4.dp, vertical = 10.dp)
        ) {
            Text(status.first, color = status.second, fontWeight = FontWeight.Bold, fontSize = 12.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
        }
    }
}

// Device name, or null when it cannot be read (e.g. missing permission)
fun BluetoothDevice.getDeviceName(): String? {
    // runCatching turns any throwable from the platform name getter into null, such as a
    // SecurityException when BLUETOOTH_CONNECT is missing on API 31 and later. A null name from
    // the platform also passes through as null.
    return runCatching { name }.getOrNull()
}
