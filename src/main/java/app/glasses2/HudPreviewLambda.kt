package app.glasses2

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

// ============================================================================
// HUD preview content — draws the HUD scene at full width inside the preview shell
// ============================================================================

// Input: Modifier.fillMaxWidth(); HUD scene state (HudScene)
internal class HudPreviewLambda(val hudState: HudScene) {
    /**
     * The BoxScope receiver p1 is never used, so no box alignment is applied to the scene.
     */
    @Composable
    operator fun invoke(p1: BoxScope) {
        // Only the width is fixed here; it spans the full available width.
        HudSceneCanvas(hudState, Modifier.fillMaxWidth())
    }
}
