package app.agent

import app.agent.Payload
import java.util.Arrays

/**
 * Zip 压缩文件载荷，[bytes] 为 zip 二进制内容。
 */
data class ZipPayload(val bytes: ByteArray) : Payload() {
    /**
     * Arrays.toString lists every byte, so output grows with archive size.
     */
    override fun toString(): String = "Zip(bytes=" + Arrays.toString(bytes) + ")"
}
