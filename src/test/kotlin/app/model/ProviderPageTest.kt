package app.model

import app.hudtheme.HudThemeUtils
import app.math.ProviderHelpers
import com.belvidex.phone.app.LabApplication
import host.Host
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** The provider page of the chat settings ("+ 新建供应商"). */
@RunWith(RobolectricTestRunner::class)
class ProviderPageTest {
    private val app get() = LabApplication.getInstance()

    @Test
    fun keyTypedListsModelsAndSaveAppliesTheProvider() {
        Host.launch()
        val page = Screen { HudThemeUtils.providerManagePage(app) {} }
        page.tap("DeepSeek")
        assertTrue(page.texts().contains(Host.llm.baseUrl))
        page.focus("API Key")
        page.type("API Key", "sk-test-key")
        assertTrue(page.texts().contains("sk-********"))
        page.focus("Model")
        assertTrue(page.await("stub-vision"))
        page.tap("stub-vision")
        page.tap("Save")
        assertEquals(ProviderConfig("deepseek", Host.llm.baseUrl, "sk-test-key", "stub-vision"), ProviderHelpers.loadProvider(app, "deepseek"))
        assertEquals("stub-vision", app.cxrL.aiBridge.currentConfig()!!.model)
        assertTrue(page.await("¥100.00"))
    }

    @Test
    fun aFailedModelListIsToldAndASaveWithoutKeyRefused() {
        Host.launch()
        val page = Screen { HudThemeUtils.providerManagePage(app) {} }
        page.tap("OpenAI")
        page.type("Base URL", "http://127.0.0.2:1/v1")
        page.focus("API Key")
        page.type("API Key", "k")
        page.focus("Model")
        repeat(50) { if (ShadowToast.getTextOfLatestToast() == null) page.settle(100) }
        assertEquals(app.getString(com.belvidex.phone.R.string.error_reading_models), ShadowToast.getTextOfLatestToast())
        page.type("API Key", "")
        page.type("Model", "m")
        page.tap("Save")
        assertEquals(app.getString(com.belvidex.phone.R.string.provider_endpoint_key_required), ShadowToast.getTextOfLatestToast())
        assertEquals(null, ProviderHelpers.loadProvider(app, "openai"))
    }
}
