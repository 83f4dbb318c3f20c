package app.agent

import androidx.annotation.StringRes

/** The device a tool acts on; the Tools page lists tools in sections of this type, in this order. */
enum class DeviceType(@StringRes val labelRes: Int) {
    PHONE(R.string.tool_device_phone),
    GLASSES(R.string.tool_device_glasses),
    WEB(R.string.tool_device_web),
    MCP(R.string.tool_device_mcp),
}
