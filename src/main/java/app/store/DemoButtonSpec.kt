package app.store

import androidx.compose.ui.graphics.Color

/** The demo-recording button's look in one recorder state: its label, colour and action (null: disabled). */
data class DemoButtonSpec(val label: String, val color: Color, val onClick: (() -> Unit)?)
