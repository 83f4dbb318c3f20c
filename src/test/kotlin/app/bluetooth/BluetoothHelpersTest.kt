package app.bluetooth

import android.bluetooth.BluetoothManager
import android.content.Context
import host.Host
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBluetoothDevice

@RunWith(RobolectricTestRunner::class)
class BluetoothHelpersTest {
    @Test
    fun glassesForTheBluetoothRouteAreTheFirstBondedGlassesWithoutA2dp() {
        val app = Host.launch().application
        val adapter = (app.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter
        val named = listOf("Office PC", "RG-glasses 7", "Smart Glasses").mapIndexed { i, name ->
            ShadowBluetoothDevice.newInstance("0C:1A:20:00:01:0$i").also { shadowOf(it).setName(name) }
        }
        shadowOf(adapter).setBondedDevices(LinkedHashSet(named))
        assertEquals(named[1], BluetoothHelpers.selectGlasses(app))
    }

    @Test
    fun toolSchemaIsAnOpenAiFunction() {
        val schema = BluetoothHelpers.buildToolSchema("goal_set", "Sets a goal", mapOf("type" to "object"))
        assertEquals("""{"type":"function","function":{"name":"goal_set","description":"Sets a goal","parameters":{"type":"object"}}}""", schema.toString())
    }
}
