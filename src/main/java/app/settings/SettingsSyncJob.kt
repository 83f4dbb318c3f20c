package app.settings

import android.content.Context
import android.content.SharedPreferences
import androidx.compose.runtime.MutableState

// Reads the current value of every form field and hands them to syncSettings, which submits the
// app and reports back through the AppInfoSaver callback.
class SettingsSyncJob(
    val context: Context,
    val settingC: MutableState<String>,
    val settingD: MutableState<String>,
    val settingE: MutableState<String>,
    val settingF: MutableState<String>,
    val settingG: MutableState<String>,
    val settingH: MutableState<String>,
    val settingJ: MutableState<String>,
    val settingK: MutableState<String>,
    val settingL: MutableState<String>,
    val settingM: MutableState<String>,
    val settingN: MutableState<String>,
    val settingP: MutableState<Boolean>,
    val settingQ: MutableState<String>,
    val settingR: MutableState<String>,
    val settingS: MutableState<String>,
    val settingT: MutableState<String>,
    val settingV: MutableState<String>,
    val settingW: MutableState<String>,
    val settingX: MutableState<String>,
    val settingY: MutableState<String>,
    val settingZ: MutableState<String>,
    val settingUpperB: MutableState<String>,
    val settingUpperC: MutableState<String>,
    val settingUpperD: MutableState<String>,
    val settingUpperE: MutableState<String>,
    val settingUpperF: MutableState<String>,
    val settingUpperG: MutableState<String>,
    val settingUpperH: MutableState<Boolean>,
    val settingUpperI: MutableState<String>,
    val settingUpperJ: MutableState<String>,
    val settingUpperK: MutableState<String>,
    val settingUpperL: MutableState<String>,
    val settingUpperM: MutableState<String>,
    val settingUpperN: MutableState<String>,
    val settingUpperO: MutableState<Any?>,
    val prefs: SharedPreferences,
    val hostState: MutableState<String>,
    val extraState: MutableState<Boolean>
) {
    // Each state is read once here, so syncSettings works on a snapshot and later edits are not
    // seen by it. The AppInfoSaver instead receives the MutableState objects themselves, so it
    // reads and writes live values. A new one is built on every run.
    suspend fun run() {
        // Arguments are positional and mostly adjacent Strings, so the compiler will not catch two
        // swapped; keep this order matched to the syncSettings parameters and the AppInfoSaver
        // constructor. settingUpperO reaches syncSettings only through StateSetter, never the
        // AppInfoSaver.
        syncSettings(
            context,
            settingC.value,
            settingD.value,
            settingE.value,
            settingF.value,
            settingG.value,
            settingH.value,
            settingJ.value,
            settingK.value,
            settingL.value,
            settingM.value,
            settingN.value,
            settingP.value,
            settingQ.value,
            settingR.value,
            settingS.value,
            settingT.value,
            settingV.value,
            settingW.value,
            settingX.value,
            settingY.value,
            settingZ.value,
            settingUpperB.value,
            settingUpperC.value,
            settingUpperD.value,
            settingUpperE.value,
            settingUpperF.value,
            settingUpperG.value,
            settingUpperH.value,
            settingUpperI.value,
            settingUpperJ.value,
            settingUpperK.value,
            settingUpperL.value,
            settingUpperM.value,
            settingUpperN.value,
            // StateSetter(8, settingUpperO) once app.settings.StateSetter builds (its kind 12 waits
            // for app.store.ChatEffectDisposer); until then the same write directly.
            { settingUpperO.value = it; Unit },
            AppInfoSaver(
                prefs,
                hostState,
                extraState,
                settingC,
                settingD,
                settingE,
                settingF,
                settingG,
                settingH,
                settingJ,
                settingK,
                settingL,
                settingM,
                settingN,
                settingP,
                settingQ,
                settingR,
                settingS,
                settingT,
                settingV,
                settingW,
                settingX,
                settingY,
                settingZ,
                settingUpperB,
                settingUpperC,
                settingUpperD,
                settingUpperE,
                settingUpperF,
                settingUpperG,
                settingUpperH,
                settingUpperI,
                settingUpperJ,
                settingUpperK,
                settingUpperL,
                settingUpperM,
                settingUpperN
            )
        )
    }
}
