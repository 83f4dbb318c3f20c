/*
 * Flow collector whose behaviour is fixed by the constructor used. Mode 0 receives integer
 * connection states: it stores each state, refreshes the host device and clears the pending flag
 * on states 0, 2 and 3. On state 2 it also loads the list of available devices. Mode 1 receives
 * booleans and keeps the last one in a shared ref, so it acts only when the value changes from
 * false to true.
 */
package app.hid

import android.bluetooth.BluetoothDevice
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import app.store.ChatUiHelpers.scrollToLatest
import kotlinx.coroutines.flow.FlowCollector
import kotlin.jvm.internal.Ref

class ScanStateCollector private constructor(
    private val kind: Int,
    private val owner: Any,
    private val source: Any,
    private val connectedDevice: MutableState<*>,
    private val pending: MutableState<*>,
    private val devices: Any?
) : FlowCollector<Any?> {

    constructor(
        manager: BluetoothHidController,
        stage: MutableIntState,
        scanned: MutableState<BluetoothDevice?>,
        connected: MutableState<Boolean>,
        error: MutableState<List<*>>
    ) : this(0, manager, stage, scanned, connected, error)

    constructor(
        flag: Ref.BooleanRef,
        listState: LazyListState,
        pendingList: SnapshotStateList<*>,
        connectedDevice: MutableState<Boolean>,
        pending: MutableState<Boolean>
    ) : this(1, flag, listState, connectedDevice, pending, pendingList)

    @Override
    override suspend fun emit(value: Any?) {
        when (kind) {
            0 -> {
                val intValue = (value as Number).toInt()
                (source as MutableIntState).intValue = intValue
                val manager = owner as BluetoothHidController
                val device = manager.getHostDevice()
                (connectedDevice as MutableState<BluetoothDevice?>).value = device
                // For state 0 the flag is written only when it is set, while states 3 and 2 clear
                // it without checking.
                if (intValue == 0 && (pending.value as Boolean)) {
                    (pending as MutableState<Boolean>).value = false
                }
                if (intValue == 3) {
                    (pending as MutableState<Boolean>).value = false
                }
                if (intValue == 2) {
                    (pending as MutableState<Boolean>).value = false
                    // State 2 is the only state that refreshes the list of available devices.
                    val list = manager.getAvailableDevices()
                    (devices as MutableState<List<*>>).value = list
                }
            }
            else -> {
                val booleanValue = (value as Boolean)
                val flag = owner as Ref.BooleanRef
                val previous = flag.element
                flag.element = booleanValue
                // This is an edge trigger: true after false can scroll, but true after true does
                // nothing.
                if (booleanValue && !previous) {
                    if ((connectedDevice.value as Boolean)) {
                        val listState = source as LazyListState
                        // As well as the connected flag, the jump needs no scroll in progress and
                        // nothing pending, and it skips an empty list.
                        if (!listState.isScrollInProgress && !(pending.value as Boolean) && !(devices as SnapshotStateList<*>).isEmpty()) {
                            scrollToLatest(listState, connectedDevice as MutableState<Boolean>, false)
                        }
                    }
                }
            }
        }
    }
}
