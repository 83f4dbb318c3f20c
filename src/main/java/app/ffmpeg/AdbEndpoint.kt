package app.ffmpeg

/** ADB 端点 IP:Port */
data class AdbEndpoint(val ip: String, val port: Int, val viaBluetooth: Boolean)
