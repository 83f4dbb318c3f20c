// The glasses as a Bluetooth device: paired with the phone, and the far end of the RFCOMM sockets
// the app opens to them. A socket to the glasses' tunnel service for a port (UUID with the port in
// its low bits, app.tunnel.BluetoothTunnel.serviceUuid) is joined to that port on the
// glasses' side, which here is 127.0.0.1 (where the ADB stand-in and other glasses services listen).
package standin.glasses

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothSocket
import android.content.Context
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBluetoothDevice
import org.robolectric.shadows.ShadowBluetoothSocket
import java.io.InputStream
import java.io.OutputStream
import java.net.Socket
import java.util.UUID

object GlassesBluetooth {
    const val ADDRESS = "00:11:22:33:44:55"

    /** Bluetooth on, the glasses paired under a name the app recognises. */
    fun pair(context: Context) {
        val adapter = context.getSystemService(android.bluetooth.BluetoothManager::class.java)!!.adapter
        shadowOf(adapter).setEnabled(true)
        val device = ShadowBluetoothDevice.newInstance(ADDRESS)
        shadowOf(device).setName("Glasses G1")
        shadowOf(adapter).setBondedDevices(adapter.bondedDevices + device)
    }

    /** Joins an RFCOMM socket the app opened to [uuid] with that port on the glasses' side. */
    fun farEnd(socket: BluetoothSocket, uuid: UUID) {
        val port = uuid.leastSignificantBits.toInt()
        val shadow = Shadow.extract<ShadowBluetoothSocket>(socket)
        Thread({
            val target = runCatching { Socket("127.0.0.1", port) }.getOrNull() ?: return@Thread shadow.inputStreamFeeder.close()
            Thread({ pump(shadow.outputStreamSink, target.getOutputStream()); target.shutdownOutput() }, "glasses-rfcomm-up").apply { isDaemon = true }.start()
            pump(target.getInputStream(), shadow.inputStreamFeeder)
            runCatching { shadow.inputStreamFeeder.close() }
        }, "glasses-rfcomm-$port").apply { isDaemon = true }.start()
    }

    private fun pump(input: InputStream, output: OutputStream) {
        val buf = ByteArray(16 * 1024)
        runCatching {
            while (true) {
                val n = input.read(buf)
                if (n < 0) break
                output.write(buf, 0, n)
                output.flush()
            }
        }
    }
}

@Implements(BluetoothDevice::class)
class ShadowGlassesDevice : ShadowBluetoothDevice() {
    @Implementation
    override fun createRfcommSocketToServiceRecord(uuid: UUID): BluetoothSocket =
        // A socket of its own for each connection (Robolectric's shadow hands out one, closed after the first use).
        Shadow.newInstanceOf(BluetoothSocket::class.java).also { GlassesBluetooth.farEnd(it, uuid) }
}
