package app.store

import android.Manifest
import android.app.NotificationManager
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.hardware.Sensor
import android.hardware.SensorManager
import androidx.activity.compose.setContent
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import app.briefing.AppSettings
import app.briefing.ChatMode
import app.briefing.Frequency
import app.briefing.GoalStore
import app.briefing.IdleGreeter
import app.briefing.MotionFallback
import app.briefing.NotificationDigest
import app.briefing.NotificationDigestService
import app.briefing.SceneState
import host.BriefingStandIn
import host.Host
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSensor
import org.robolectric.shadows.SensorEventBuilder
import standin.calendar.CalendarProvider
import standin.glasses.Glasses
import java.time.LocalDate
import java.time.ZoneId

/** The proactive companion: its settings panel, the notification digest, the push loop, phone motion. */
@RunWith(RobolectricTestRunner::class)
class ProactiveTest {
    private val noon = LocalDate.now().atTime(12, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()

    @Test
    fun panelSavesLevelFrequencyAndWhitelistAndDropsRevokedNotificationAccess() {
        val activity = Host.launch()
        val settings = AppSettings.getInstance(activity)
        settings.setFeatureEnabled(ChatMode.NOTIFY, true)
        val pm = shadowOf(activity.packageManager)
        pm.installPackage(PackageInfo().apply { packageName = "com.example.chat"; applicationInfo = ApplicationInfo().apply { packageName = "com.example.chat"; nonLocalizedLabel = "Chat" } })
        val main = ComponentName("com.example.chat", "com.example.chat.Main")
        pm.addActivityIfNotPresent(main)
        pm.addIntentFilterForActivity(main, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
        (activity as androidx.activity.ComponentActivity).setContent { ProactivePanel {} }
        Host.settle()
        // Notification access was never given: the panel turns the digest off.
        assertFalse(settings.isFeatureEnabled(ChatMode.NOTIFY))
        Host.pause(600)
        Host.tap("Glow")
        Host.tap("Chatty")
        assertEquals(SceneState.GLOW, settings.scene())
        assertEquals(Frequency.ACTIVE, settings.frequency())
        // The whitelist row is below the sheet's fold: clicked through its semantics.
        Host.nodes().first { n -> n.config.contains(SemanticsActions.OnClick) && n.children.any { c -> c.config.getOrNull(SemanticsProperties.Text)?.any { it.text == "Apps in the digest" } == true } }
            .config[SemanticsActions.OnClick].action!!()
        Host.settle()
        until { "Chat" in Host.texts() }
        Host.tap("Chat")
        Host.tap("OK")
        assertEquals(setOf("com.example.chat"), NotificationDigest.getInstance(activity).whitelist())
        assertTrue(Host.texts().contains("1"))
    }

    @Test
    fun pushTellsNewsOnceAndASkipGivesTheQuotaBack() {
        val app = linked()
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR)
        shadowOf(app.getSystemService(NotificationManager::class.java)).setNotificationListenerAccessGranted(ComponentName(app, NotificationDigestService::class.java), true)
        val settings = AppSettings.getInstance(app)
        settings.setFeatureEnabled(ChatMode.NOTIFY, true)
        val digest = NotificationDigest.getInstance(app)
        digest.prefs.edit().putStringSet("pkg_whitelist", setOf("com.example.chat")).commit()
        Host.command("notify com.example.chat Ann: lunch at one?")
        Host.command("notify com.example.chat Ann: lunch at one?")
        Host.command("notify com.example.mail Offer of the week")
        assertEquals(1, digest.pending.size)
        CalendarProvider.add(noon + 30 * 60_000L, "Dentist")
        GoalStore.getInstance(app).createGoal("Run 10 km", "", listOf("2 km"), null, noon - 1, noon - 1000)
        val greeter = IdleGreeter(app)
        val pushed = greeter.tick(noon)!!
        assertTrue(pushed, pushed.contains("「Dentist」") && pushed.contains("「Run 10 km」0/1 步，下一步：2 km") && pushed.contains("· com.example.chat：Ann: lunch at one?"))
        until { Glasses.output.any { it.startsWith("push: ") } }
        assertTrue(Glasses.output.contains("push: $pushed"))
        assertTrue(digest.pending.isEmpty())
        // Three hours on, nothing is new: the model skips and the push does not count.
        assertNull(greeter.tick(noon + 3 * 3_600_000L))
        assertEquals(1, settings.prefs.getInt("sent_all_count", 0))
    }

    @Test
    fun gateKeepsQuietHoursTheDailyCapAndMute() {
        val app = Host.launch()
        val settings = AppSettings.getInstance(app)
        val greeter = IdleGreeter(app)
        assertTrue(greeter.decide(noon - 6 * 3_600_000L) is app.briefing.Defer)
        settings.prefs.edit().putString("sent_all_date", LocalDate.now().toString()).putInt("sent_all_count", 4).commit()
        assertEquals("daily cap", (greeter.decide(noon) as app.briefing.Suppressed).reason)
        settings.setScene(SceneState.MUTE)
        assertEquals("mute", (greeter.decide(noon) as app.briefing.Suppressed).reason)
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
