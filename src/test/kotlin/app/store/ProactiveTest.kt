package app.store

import android.Manifest
import android.hardware.Sensor
import android.hardware.SensorManager
import android.os.Looper
import app.briefing.AppSettings
import app.briefing.ChatMode
import app.briefing.Frequency
import app.briefing.GoalStore
import app.briefing.MotionFallback
import app.briefing.NotificationDigest
import app.briefing.SceneState
import com.belvidex.phone.app.LabApplication
import host.Host
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowSensor
import standin.glasses.Glasses
import java.time.Duration
import java.time.LocalTime

/** The proactive companion, from the chat settings' Proactive panel. */
@RunWith(RobolectricTestRunner::class)
class ProactiveTest {
    private val settings get() = AppSettings.getInstance(LabApplication.getInstance())

    /** Chat settings → Proactive: the digest turned on (the system's access screen allows it) and Termux on its whitelist. */
    private fun digestOn() {
        chatSettings()
        // Calendar access, which the user gives in the system's settings (no screen of the app asks for it).
        shadowOf(LabApplication.getInstance()).grantPermissions(Manifest.permission.READ_CALENDAR)
        Host.tap("Proactive")
        Host.command("toggle Notification digest")
        assertTrue(settings.isFeatureEnabled(ChatMode.NOTIFY) && NotificationDigest.hasListenerAccess(LabApplication.getInstance()))
        Host.tap("Apps in the digest")
        assertTrue(Host.waitFor { "Termux" in Host.texts() })
        Host.tap("Termux")
        Host.tap("OK")
    }

    /** The panel's quiet hours set so that now is outside them. */
    private fun quietLater(): LocalTime {
        val later = LocalTime.now().plusHours(2)
        Host.tap("23:00")
        replaceField("23:00", "%02d:%02d".format(later.hour, later.minute))
        Host.tap("OK")
        Host.tap("07:00")
        replaceField("07:00", "%02d:%02d".format(later.plusHours(1).hour, later.minute))
        Host.tap("OK")
        return later
    }

    @Test
    fun panelSavesLevelFrequencyFeaturesAndQuietHours() {
        chatSettings()
        Host.tap("Proactive")
        Host.tap("Glow")
        val later = quietLater()
        Host.tap("Chatty")
        // Quiet hours begin in 2 h; Chatty starts one chat each 90 min until then.
        assertTrue(Host.texts().toString(), Host.waitFor { Host.texts().contains("2 chats left today") })
        Host.command("toggle Small talk")
        assertEquals(SceneState.GLOW, settings.scene())
        assertEquals(Frequency.ACTIVE, settings.frequency())
        assertFalse(settings.isFeatureEnabled(ChatMode.IDLE_CHAT))
        assertEquals(later.hour * 60 + later.minute, settings.quietStartMinutes())
    }

    @Test
    fun whitelistIsSavedAndCounted() {
        digestOn()
        assertEquals(setOf("com.termux"), NotificationDigest.getInstance(LabApplication.getInstance()).whitelist())
        assertTrue(Host.texts().contains("1"))
        Host.tap("Apps in the digest")
        Host.tap("Clear")
        Host.tap("OK")
        assertTrue(NotificationDigest.getInstance(LabApplication.getInstance()).whitelist().isEmpty())
    }

    @Test
    fun revokedNotificationAccessTurnsTheDigestOff() {
        digestOn()
        Host.command("notify access off")
        // The panel shown again finds the access gone.
        Host.back()
        Host.tap("Proactive")
        assertTrue(Host.waitFor { !settings.isFeatureEnabled(ChatMode.NOTIFY) })
    }

    @Test
    fun whitelistedNotificationsQueueOnceAndCountOnTheHud() {
        digestOn()
        Host.command("notify com.termux Ann: lunch at one?")
        Host.command("notify com.termux Ann: lunch at one?")
        Host.command("notify com.termux Bo: see you at two")
        Host.command("notify com.termux Cy: running late")
        Host.command("notify com.example.mail Offer of the week")
        assertEquals(3, NotificationDigest.getInstance(LabApplication.getInstance()).pending.size)
        // HUD data goes out at most every 400 ms of the device's clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
        assertTrue(Glasses.state(), Host.waitFor { Glasses.hudData["unread"] == "3" })
    }

    @Test
    fun pushTellsTheNewsOnTheGlassesAndASkipGivesTheQuotaBack() {
        digestOn()
        quietLater()
        Host.command("notify com.termux Ann: lunch at one?")
        Host.command("calendar 30 Dentist")
        // The push loop's round comes every five minutes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5))
        assertTrue(Host.waitFor { Glasses.output.any { it.startsWith("push: ") } })
        val push = Glasses.output.first { it.startsWith("push: ") }
        assertTrue(push, push.contains("「Dentist」") && push.contains("· Termux：Ann: lunch at one?"))
        assertTrue(NotificationDigest.getInstance(LabApplication.getInstance()).pending.isEmpty())
        // Three hours on nothing is new: the model skips and the push is given back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(3))
        Host.pause(500)
        assertEquals(1, settings.prefs.getInt("sent_all_count", 0))
    }

    @Test
    fun nextCalendarEventReachesTheHud() {
        chatSettings()
        shadowOf(LabApplication.getInstance()).grantPermissions(Manifest.permission.READ_CALENDAR)
        Host.command("calendar 30 Dentist")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10))
        assertTrue(Host.waitFor { (Glasses.hudData["calendar_next"]?.toLongOrNull() ?: 0L) in 1..1800 })
    }

    @Test
    fun agentSetsAGoalFromTheChat() {
        chatSettings()
        Host.back()
        Host.type("""tool:create_goal {"title":"Run 10 km","steps":["2 km","5 km"]}""")
        Host.tap("Send")
        assertTrue(Host.waitFor { GoalStore.getInstance(LabApplication.getInstance()).listGoals().any { it.title == "Run 10 km" } })
    }

    @Test
    fun phoneMotionKeepsAccelerometerSamples() {
        val app = Host.launch()
        val sm = app.getSystemService(SensorManager::class.java)
        val accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER)
        shadowOf(sm).addSensor(accelerometer)
        MotionFallback.startMotionFallback(app)
        shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, floatArrayOf(3f, 4f, 0f)).build())
        assertEquals(listOf(5f), MotionFallback.samplesSince(1000L))
    }
}
