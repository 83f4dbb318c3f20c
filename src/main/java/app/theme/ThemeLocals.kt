package app.theme

import androidx.compose.runtime.compositionLocalOf

/** 定义 CompositionLocal 以便在 Compose 树中传递主题 Colors 对象。 */
val LocalTheme = compositionLocalOf<ThemeColors> {
    // 提供一个默认值，指向 CoolBlue
    CoolBlue
}
