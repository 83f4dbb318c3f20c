package com.belvidex.phone.hid

import android.Manifest
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothProfile
import android.content.ClipboardManager
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import app.chat.SwitchTask
import app.hid.DeviceActionTask
import app.hid.DeviceConnectionCard
import app.hid.DeviceRow
import app.hid.ErrorStatusCoroutine
import app.hid.HidConnectLambda
import app.hid.HidSendMode
import app.hid.InitialStatusCoroutine
import app.hid.KeyboardInputDialog
import app.hid.SetStateAction
import app.hid.gamepadMain
import app.hid.getDeviceName
import app.text.AppColors
import com.belvidex.phone.R
import com.belvidex.phone.app.LabApplication
import kotlinx.coroutines.CoroutineScope

/**
 * The HID controller: while a host is connected it shows the gamepad, touchpad and keyboard
 * ([gamepadMain]) and a paste button that opens [KeyboardInputDialog]; otherwise the status, the
 * three send modes and the paired devices to connect to.
 */
class GamepadActivity : ComponentActivity() {

    @Suppress("UNCHECKED_CAST")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val app = application as LabApplication
        val hid = app.hidManager
        val prefs = getSharedPreferences("gamepad_layout", Context.MODE_PRIVATE)
        val permissions = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            arrayOf(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
        } else emptyArray()
        setContent {
            val granted = remember { mutableStateOf(permissions.all { checkSelfPermission(it) == PackageManager.PERMISSION_GRANTED }) }
            val stage = remember { mutableIntStateOf(hid.getProfileState()) }
            val host = remember { mutableStateOf<Any?>(hid.getHostDevice()) }
            val connecting = remember { mutableStateOf(false) }
            val devices = remember { mutableStateOf<List<*>>(hid.getAvailableDevices()) }
            val status = remember { mutableStateOf("") }
            val error = remember { mutableStateOf("") }
            val showPaste = remember { mutableStateOf(false) }
            val launcher = rememberLauncherForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { results ->
                granted.value = results.values.all { it }
                if (granted.value) devices.value = hid.getAvailableDevices()
            }
            LaunchedEffect(Unit) {
                (InitialStatusCoroutine(null, this@GamepadActivity, status, error) as suspend CoroutineScope.() -> Unit)(this)
                try {
                    HidConnectLambda(launcher, permissions, hid, granted, stage, host, connecting, devices)(this)
                } catch (e: Exception) {
                    (ErrorStatusCoroutine(this@GamepadActivity, e, error, null) as suspend CoroutineScope.() -> Unit)(this)
                }
            }

            if (stage.intValue == BluetoothProfile.STATE_CONNECTED && host.value != null) {
                Box(Modifier.fillMaxSize()) {
                    gamepadMain(hid, prefs) { SwitchTask(this@GamepadActivity, 2).invoke() }
                    Text(
                        text = getString(R.string.paste),
                        modifier = Modifier
                            .align(Alignment.BottomEnd)
                            .padding(16.dp)
                            .clickable { showPaste.value = true },
                        color = AppColors.colorA,
                    )
                }
            } else {
                Column(
                    Modifier
                        .fillMaxSize()
                        .background(AppColors.background)
                        .padding(16.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    Text(status.value, color = AppColors.colorTitle)
                    if (error.value.isNotEmpty()) Text(error.value, color = AppColors.errorColor())
                    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        HidSendMode.entries.forEachIndexed { i, mode ->
                            Text(
                                text = mode.label,
                                modifier = Modifier.clickable { SetStateAction(hid, i).invoke() }.padding(8.dp),
                                color = if (hid.sendMode == mode) AppColors.colorA else AppColors.colorSelect,
                            )
                        }
                    }
                    DeviceConnectionCard(stage.intValue, host.value as BluetoothDevice?, connecting.value)
                    devices.value.forEach { d ->
                        val device = d as BluetoothDevice
                        val isHost = host.value == device
                        DeviceRow(
                            label = device.getDeviceName() ?: device.address ?: getString(R.string.UNKNOWN),
                            description = device.address ?: "",
                            selected = isHost,
                            busy = connecting.value,
                            onAction = DeviceActionTask(isHost, hid, device, stage, connecting),
                        )
                    }
                }
            }

            if (showPaste.value) {
                val scope = rememberCoroutineScope()
                val text = remember { mutableStateOf("") }
                val pasteStatus = remember { mutableStateOf("") }
                val sending = remember { mutableStateOf(false) }
                val glassesHost = remember { mutableStateOf(app.glassesIp) }
                Dialog(onDismissRequest = { showPaste.value = false }) {
                    KeyboardInputDialog(
                        this@GamepadActivity, text, pasteStatus,
                        {
                            val clip = (getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip
                            text.value = clip?.takeIf { it.itemCount > 0 }?.getItemAt(0)?.coerceToText(this@GamepadActivity)?.toString() ?: ""
                        },
                        scope, hid, sending, glassesHost,
                    )()
                }
            }
        }
    }
}
