/*
 * Renders one block of device details from the shared SysData state, picking rows by section
 * index: 0 for system identity, 1 for memory and storage, and any other value for battery. Each
 * row pairs a localized label with a state field.
 */
package adb.ui

import android.content.Context
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

/** Content for each info section (system, storage, battery). */
class InfoSectionContent(
    private val sectionIndex: Int,
    private val context: Context,
    private val state: MutableState<SysData?>
) {
    @Composable
    fun invoke(scope: ColumnScope) {
        // Every branch force-unwraps state.value, so this must only be composed after SysData is
        // set; a null value throws.
        when (sectionIndex) {
            0 -> {
                SectionTitle(context.getString(R.string.adb_info_manufacturer), state.value!!.manufacturer)
                SectionTitle(context.getString(R.string.adb_info_model), state.value!!.model)
                // Joins two fields: for example, release "14" and sdk "34" give "Android 14 (API
                // 34)".
                SectionTitle(context.getString(R.string.adb_info_android), "Android ${state.value!!.release} (API ${state.value!!.sdk})")
                SectionTitle(context.getString(R.string.adb_info_arch), state.value!!.cpu)
                SectionTitle(context.getString(R.string.adb_info_android_id), state.value!!.serial)
                SectionTitle(context.getString(R.string.adb_info_build), state.value!!.build)
            }
            1 -> {
                SectionTitle(context.getString(R.string.adb_info_ram), state.value!!.memDisplay)
                // The disk row is skipped when stTotal is "?". Otherwise the used and total values
                // go to the format string in that order.
                if (state.value!!.stTotal != "?") {
                    SectionTitle(
                        context.getString(R.string.adb_info_disk),
                        context.getString(R.string.adb_info_disk_fmt).format(state.value!!.stUsed, state.value!!.stTotal)
                    )
                }
            }
            else -> {
                SectionTitle(context.getString(R.string.adb_info_battery_level), state.value!!.level)
                SectionTitle(context.getString(R.string.adb_info_charging), state.value!!.charging)
                SectionTitle(context.getString(R.string.adb_info_health), state.value!!.health)
            }
        }
    }
}
