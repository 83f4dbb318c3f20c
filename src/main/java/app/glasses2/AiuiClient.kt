package app.glasses2

import com.qualerix.cxr.Caps

/** Commands to the AIUI runtime on the glasses ("close" ends the running agent). */
class AiuiClient(private val link: CxrLink) {
    /** 0 when the glasses took [cmd], else their code (-1 when nothing could be sent). */
    fun sendCommand(cmd: String, arg: String?, extra: String?): Int =
        link.sendCustomCmd("belvidex_aiui_cmd", Caps().apply { write(cmd); write(arg ?: ""); write(extra ?: "") }) ?: -1
}
