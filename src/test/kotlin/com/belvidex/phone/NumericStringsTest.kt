package com.belvidex.phone

import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

@RunWith(RobolectricTestRunner::class)
class NumericStringsTest {
    /** Every string id fixed in public.xml (the ids the code names by number) gives a text. */
    @Test
    fun everyNumericStringIdHasText() {
        val ids = Regex("""<public type="string" name="(\w+)" id="0x([0-9a-f]{8})"/>""")
            .findAll(File("src/main/res/values/public.xml").readText())
            .map { it.groupValues[1] to it.groupValues[2].toLong(16).toInt() }
            .toList()
        assertTrue(ids.size > 300)
        val context = RuntimeEnvironment.getApplication()
        for ((name, id) in ids) {
            assertFalse(name, context.getString(id).isBlank())
        }
    }
}
