/*
 * Click action whose behaviour is fixed by the constructor used. Mode 0 toggles a HID connection:
 * when enabled is true it disconnects the device, otherwise it marks selected and asks the
 * controller to connect. Mode 1 copies enabled into selected, publishes the AgentInfo to the state
 * holder, and sets the other flag to whether the agent is active and its source is not "official".
 */
package app.hid

import android.bluetooth.BluetoothDevice
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import app.agent.AgentInfo

class DeviceActionTask private constructor(
    private val kind: Int,
    private val enabled: Boolean,
    private val target: Any,
    private val selected: MutableState<Boolean>,
    private val device: Any,
    private val state: Any
) : () -> Unit {

    constructor(
        enabled: Boolean,
        manager: BluetoothHidController,
        device: BluetoothDevice,
        state: MutableIntState,
        selected: MutableState<Boolean>
    ) : this(0, enabled, manager, selected, device, state)

    constructor(
        enabled: Boolean,
        target: AgentInfo,
        selected: MutableState<Boolean>,
        device: MutableState<Boolean>,
        state: MutableState<AgentInfo>
    ) : this(1, enabled, target, selected, device, state)

    override fun invoke() {
        when (kind) {
            0 -> {
                if (enabled) {
                    (target as BluetoothHidController).disconnect(device as BluetoothDevice)
                } else if ((state as MutableIntState).intValue != 1) {
                    selected.value = true
                    (target as BluetoothHidController).connect(device as BluetoothDevice)
                }
            }
            else -> {
                selected.value = enabled
                val info = target as AgentInfo
                (device as MutableState<Boolean>).value = info.active && info.source != "official"
                (state as MutableState<AgentInfo>).value = info
            }
        }
    }
}
