package app.compose

// Left out of the build (left-out.txt, library copies): the emoji2 font loader body that was kind 12 of
// BackgroundTask (androidx.emoji2 DefaultEmojiCompatConfig / FontRequestEmojiCompatConfig), kept as it was.

import android.content.Context
import app.emoji.FontMetadataLoader
import app.emoji.LoadCallback
import app.host.FontConfigUtils
import app.hudtheme.HudThemeUtils
import app.network.EmojiTextHelper
import java.util.concurrent.ThreadPoolExecutor

fun backgroundTaskKind12(target: Any?, payload: Any?, extra: Any?) {
        when (12) {
            12 -> {
                val helper = target as EmojiTextHelper
                val theme = payload as HudThemeUtils
                val executor = extra as ThreadPoolExecutor
                kotlin.runCatching {
                    val eventDispatcher = helper.context as Context
                    val configProvider = FontConfigUtils.createConfig(eventDispatcher)
                        ?: throw RuntimeException("EmojiCompat font provider not available on this device.")
                    val config = configProvider.loader as FontMetadataLoader
                    // The executor is assigned under the loader's lock.
                    synchronized(config.lock) {
                        config.executor = executor
                    }
                    configProvider.loader.load(LoadCallback(theme, executor))
                }.onFailure {
                    theme.onFailure(it)
                    executor.shutdown()
                }
            }
        }
}
