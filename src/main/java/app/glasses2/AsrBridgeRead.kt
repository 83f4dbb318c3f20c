package app.glasses2

/** ASR 桥接读取的结果：文本列表及隧道是否正常。 */
data class AsrBridgeRead(
    val texts: List<*>,
    val tunnelOk: Boolean,
)
