/*
 * Draws a touchscreen Bluetooth gamepad and mouse, and sends the user's input to a
 * BluetoothHidController. gamepadMain holds the shared state: the active tab, the edit-layout
 * flag, the tapped button codes and the joystick direction codes. It merges those code sets on
 * every change and sends the whole set with sendButtons. Button and joystick placements are
 * fractions of the screen. They load from SharedPreferences once into a snapshot map, and
 * savePosition writes every edit-mode drag back to both the map and the prefs. The mouse tab turns
 * drags into whole-pixel moves and button taps into click codes, and opens a dialog that sends
 * typed text.
 */
@file:JvmName("GamepadUi")

package app.hid

import android.bluetooth.BluetoothDevice
import android.content.Context
import android.content.SharedPreferences
import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.spring
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import app.text.AppColors
import com.belvidex.phone.R
import com.belvidex.phone.app.LabApplication
import kotlin.math.roundToInt
import kotlinx.coroutines.launch

/**
 * Returns the current value of the state, which records a snapshot read so that the calling
 * composable recomposes when the flag changes.
 */
fun readBoolean(state: MutableState<Boolean>) = state.value


/**
 * Stores a new fractional position for one button. The in-memory map updates first, so the button
 * moves on the next frame, and then the position is persisted.
 */
fun savePosition(
    map: SnapshotStateMap<String, Offset>, prefs: android.content.SharedPreferences,
    key: String, pos: Offset
) {
    // Writing to the snapshot map triggers recomposition of every composable that reads this key,
    // including gamepadButtons and joystickArea.
    map[key] = pos
    // Persisted as btn_<key>_x / btn_<key>_y
    val prefKey = "btn_$key"
    // The x and y values go into a single edit and are written asynchronously with apply, so a
    // drag that fires on every frame does not block the UI thread.
    prefs.edit()
        .putFloat(prefKey + "_x", pos.x)
        .putFloat(prefKey + "_y", pos.y)
        .apply()
}


// Default positions are fractions of the available width and height.
@JvmField
val buttonLayoutFull = listOf(
    ButtonSpec("L", 6, AppColors.colorL, 0.15f, 0.12f),
    ButtonSpec("R", 7, AppColors.colorL, 0.85f, 0.12f),
    ButtonSpec("\u2191", 10, AppColors.colorArrow, 0.18f, 0.40f),
    ButtonSpec("\u2193", 11, AppColors.colorArrow, 0.18f, 0.58f),
    ButtonSpec("\u2190", 12, AppColors.colorArrow, 0.10f, 0.49f),
    ButtonSpec("\u2192", 13, AppColors.colorArrow, 0.26f, 0.49f),
    ButtonSpec("A", 0, AppColors.colorA, 0.70f, 0.40f),
    ButtonSpec("B", 1, AppColors.colorA, 0.78f, 0.49f),
    ButtonSpec("C", 2, AppColors.colorC, 0.62f, 0.49f),
    ButtonSpec("X", 3, AppColors.colorX, 0.70f, 0.58f),
    ButtonSpec("Y", 4, AppColors.colorX, 0.78f, 0.67f),
    ButtonSpec("Z", 5, AppColors.colorX, 0.62f, 0.67f),
    ButtonSpec("Select", 8, AppColors.colorSelect, 0.40f, 0.52f),
    ButtonSpec("Start", 9, AppColors.colorSelect, 0.52f, 0.52f),
)

/**
 * This is the same set as buttonLayoutFull without the four arrow buttons (codes 10 to 13). In
 * JOYSTICK mode the joystick area produces those codes instead.
 */
val buttonLayoutCompact = listOf(
    ButtonSpec("L", 6, AppColors.colorL, 0.15f, 0.12f),
    ButtonSpec("R", 7, AppColors.colorL, 0.85f, 0.12f),
    ButtonSpec("A", 0, AppColors.colorA, 0.70f, 0.40f),
    ButtonSpec("B", 1, AppColors.colorA, 0.78f, 0.49f),
    ButtonSpec("C", 2, AppColors.colorC, 0.62f, 0.49f),
    ButtonSpec("X", 3, AppColors.colorX, 0.70f, 0.58f),
    ButtonSpec("Y", 4, AppColors.colorX, 0.78f, 0.67f),
    ButtonSpec("Z", 5, AppColors.colorX, 0.62f, 0.67f),
    ButtonSpec("Select", 8, AppColors.colorSelect, 0.40f, 0.52f),
    ButtonSpec("Start", 9, AppColors.colorSelect, 0.52f, 0.52f),
)


/**
 * The root screen. It holds the tab, edit and pressed-key state and routes each tab's input to
 * hidManager. Tab 0 shows the gamepad, and tab 1 shows the mouse touchpad.
 */
@Composable
fun gamepadMain(
    hidManager: BluetoothHidController,
    prefs: android.content.SharedPreferences,
    onBack: () -> Unit
) {
    val context = LocalContext.current
    // This is remembered but never read or written in this function. The sets that are actually
    // sent are pressedButtons and joystickButtons below.
    val activeKeys = remember { mutableStateOf<Set<Int>>(emptySet()) }
    // This flag is toggled by the edit-layout chip. It is passed down as the flag that turns
    // button presses into drags that reposition buttons.
    val showKeyboardInput = remember { mutableStateOf(false) }
    // This is read on every recomposition and may be null. In that case the title falls back to
    // the unknown-device string.
    val device: BluetoothDevice? = hidManager.getHostDevice()
    // 0 selects the gamepad tab and 1 selects the mouse tab. Any other value draws only the top
    // bar and the tabs.
    val mode = remember { mutableIntStateOf(0) }
    // Maps a button label, or "JOYSTICK", to its position as a fraction of the screen. A label
    // with no entry uses its ButtonSpec default.
    val positions = remember { mutableStateMapOf<String, Offset>() }

    // Runs once when the screen first composes. For example, the pref key "btn_A_x" gives the key
    // "A", and the matching "btn_A_y" is read next to it. If the y value is missing, it reads as
    // 0f.
    LaunchedEffect(Unit) {
        prefs.all.keys
            .filter { it.startsWith("btn_") && it.endsWith("_x") }
            .forEach { prefKey ->
                val key = prefKey.removePrefix("btn_").removeSuffix("_x")
                // Only keys found through their _x entry get loaded. A saved y with no x is
                // ignored.
                positions[key] = Offset(prefs.getFloat(prefKey, 0f), prefs.getFloat("btn_${key}_y", 0f))
            }
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(AppColors.background)
    ) {
        // The top bar scrolls horizontally, so the three chips stay reachable on narrow screens
        // instead of being clipped.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 12.dp, vertical = 6.dp)
                .align(Alignment.TopCenter)
                .horizontalScroll(rememberScrollState()),
            horizontalArrangement = Arrangement.spacedBy(6.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = context.getString(R.string.btn_disconnect),
                modifier = Modifier
                    .clip(AppColors.chipShape)
                    .background(AppColors.colorDpad)
                    .clickable { onBack() }
                    .padding(horizontal = 10.dp, vertical = 6.dp),
                color = AppColors.colorSelect,
                fontSize = 12.sp
            )
            // Weight 1f makes the title take all the width left over after the two chips, and it
            // is cut to one ellipsised line.
            Text(
                text = context.getString(
                    R.string.hid_connected_format,
                    device?.let { it.getDeviceName() }
                        ?: context.getString(R.string.hid_unknown_device)
                ),
                modifier = Modifier
                    .weight(1f)
                    .padding(horizontal = 4.dp),
                color = AppColors.colorTitle,
                fontSize = 12.sp,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
            // The edit chip exists only on the gamepad tab, because only gamepad buttons and the
            // joystick can be dragged.
            if (mode.intValue == 0) {
                Text(
                    text = context.getString(
                        if (readBoolean(showKeyboardInput)) R.string.hid_edit_done else R.string.hid_edit_layout
                    ),
                    modifier = Modifier
                        .clip(AppColors.chipShape)
                        .background(
                            if (showKeyboardInput.value) AppColors.colorA.copy(alpha = 0.15f)
                            else AppColors.colorDpad
                        )
                        .clickable { showKeyboardInput.value = !showKeyboardInput.value }
                        .padding(horizontal = 10.dp, vertical = 6.dp),
                    color = if (showKeyboardInput.value) AppColors.colorA else AppColors.colorL,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Bold
                )
            } else {
                // A 1dp placeholder keeps the row's spacing arrangement in place when the edit
                // chip is hidden.
                Spacer(modifier = Modifier.width(1.dp))
            }
        }

        // The tab row sits 40dp below the top so it clears the top bar.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 40.dp)
                .align(Alignment.TopCenter),
            horizontalArrangement = Arrangement.Center
        ) {
            // Switching tabs always clears the edit flag. Returning to the gamepad therefore never
            // starts in edit mode.
            tabChip(context.getString(R.string.hid_tab_gamepad), 0, mode.intValue) {
                mode.intValue = 0
                showKeyboardInput.value = false
            }
            tabChip(context.getString(R.string.hid_tab_mouse), 1, mode.intValue) {
                mode.intValue = 1
                showKeyboardInput.value = false
            }
        }

        // These states are remembered in the same place regardless of the tab. The chosen
        // controller type and the held keys therefore survive a trip to the mouse tab and back.
        val inputMode = remember { mutableStateOf(ControllerType.DPAD) }
        val pressedButtons = remember { mutableStateOf<Set<Int>>(emptySet()) }
        val joystickButtons = remember { mutableStateOf<Set<Int>>(emptySet()) }

        // Only the active tab's composables exist. Leaving the gamepad tab removes its pointer
        // handlers, and the key sets keep whatever they last held.
        when (mode.intValue) {
            0 -> {
                // Every send carries the full union of tapped and joystick codes. For example,
                // with A (0) held and the joystick pushed up (10), pressing B (1) sends {0, 1,
                // 10}.
                val onPress: (Int) -> Unit = { code ->
                    pressedButtons.value = pressedButtons.value + code
                    hidManager.sendButtons(pressedButtons.value + joystickButtons.value)
                }
                // Removing a code that is not in the set leaves the set unchanged, and the full
                // union is still sent again.
                val onRelease: (Int) -> Unit = { code ->
                    pressedButtons.value = pressedButtons.value - code
                    hidManager.sendButtons(pressedButtons.value + joystickButtons.value)
                }
                // DPAD mode shows all fourteen buttons. JOYSTICK mode shows the ten buttons
                // without arrows, with the joystick drawn over them.
                if (inputMode.value == ControllerType.DPAD) {
                    gamepadButtons(
                        buttonLayoutFull, positions, readBoolean(showKeyboardInput), pressedButtons.value,
                        onPress, onRelease
                    ) { key, offset -> savePosition(positions, prefs, key, offset) }
                } else {
                    gamepadButtons(
                        buttonLayoutCompact, positions, readBoolean(showKeyboardInput), pressedButtons.value,
                        onPress, onRelease
                    ) { key, offset -> savePosition(positions, prefs, key, offset) }
                }

                // Toggling the controller type clears both code sets and sends an empty set. No
                // key stays held on the host across the switch.
                modeToggleButton(
                    inputMode.value,
                    {
                        inputMode.value =
                            if (inputMode.value == ControllerType.DPAD) ControllerType.JOYSTICK else ControllerType.DPAD
                        pressedButtons.value = emptySet()
                        joystickButtons.value = emptySet()
                        hidManager.sendButtons(emptySet())
                    },
                    Modifier
                        .align(Alignment.BottomCenter)
                        .padding(bottom = 20.dp)
                )

                // joystickArea receives the tapped-button set so that its own sends include the
                // buttons held at the same time.
                if (inputMode.value == ControllerType.JOYSTICK) {
                    joystickArea(
                        hidManager, positions, readBoolean(showKeyboardInput), pressedButtons.value,
                        { joystickButtons.value = it }
                    ) { key, offset -> savePosition(positions, prefs, key, offset) }
                }

                // The hint is drawn at the bottom while edit mode is on, on top of the mode toggle
                // that shares that position.
                if (readBoolean(showKeyboardInput)) {
                    Column(
                        modifier = Modifier
                            .align(Alignment.BottomCenter)
                            .fillMaxWidth()
                            .padding(16.dp),
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        Text(
                            text = context.getString(R.string.hid_edit_hint),
                            color = AppColors.colorL,
                            fontSize = 11.sp
                        )
                    }
                }
            }
            // The mouse tab gets its own prefs and context. It does not read the shared position
            // map.
            1 -> mouseTouchpad(hidManager, prefs, context)
            else -> {}
        }
    }
}

/**
 * Places each button at its saved or default fractional position inside the full-size box. While
 * compact is true, a drag moves the button instead of pressing it.
 */
@Composable
fun gamepadButtons(
    buttons: List<ButtonSpec>,
    positions: SnapshotStateMap<String, Offset>,
    compact: Boolean,
    pressed: Set<Int>,
    onPress: (Int) -> Unit,
    onRelease: (Int) -> Unit,
    onDrag: (String, Offset) -> Unit
) {
    BoxWithConstraints(modifier = Modifier.fillMaxSize()) {
        val density = LocalDensity.current
        val widthPx = with(density) { maxWidth.toPx() }
        val heightPx = with(density) { maxHeight.toPx() }
        val buttonSize = 56.dp
        // Subtracting half the button size centres the button on its fractional point. For
        // example, at width 1000px and density 2, A at x 0.70 gives 700 minus 56, so its left edge
        // sits at 644px.
        val halfPx = with(density) { (buttonSize / 2).toPx() }
        buttons.forEach { button ->
            val pos = positions[button.label] ?: Offset(button.x, button.y)
            // The sixth argument is the edit flag. It decides whether the button responds to
            // presses or to drags.
            singleButton(
                button.label,
                button.color,
                buttonSize,
                button.code in pressed,
                compact,
                (pos.x * widthPx - halfPx).roundToInt(),
                (pos.y * heightPx - halfPx).roundToInt(),
                { onPress(button.code) },
                { onRelease(button.code) }
            ) { change, dragAmount ->
                change.consume()
                // The latest value is read from the map on every drag event rather than using pos
                // from composition. Consecutive deltas therefore build on each other within one
                // gesture.
                val current = positions[button.label] ?: Offset(button.x, button.y)
                // Pixel deltas are turned back into fractions of the box. For example, a 10px drag
                // on a 1000px-wide box adds 0.01 to x.
                onDrag(
                    button.label,
                    Offset(current.x + dragAmount.x / widthPx, current.y + dragAmount.y / heightPx)
                )
            }
        }
    }
}

/**
 * Draws a 120dp round stick. In normal mode, dragging it produces the arrow codes 10 to 13 through
 * onPress. In edit mode, dragging moves the stick and the new fraction goes to onRelease.
 */
@Composable
fun joystickArea(
    hidManager: BluetoothHidController,
    positions: SnapshotStateMap<String, Offset>,
    compact: Boolean,
    pressed: Set<Int>,
    onPress: (Set<Int>) -> Unit,
    onRelease: (String, Offset) -> Unit
) {
    // pointerInput restarts only when compact changes, so its gesture lambdas would otherwise keep
    // the pressed set from when they were created. This holder always returns the latest tapped
    // buttons.
    val currentPressed = rememberUpdatedState(pressed)
    BoxWithConstraints(modifier = Modifier.fillMaxSize()) {
        val density = LocalDensity.current
        val widthPx = with(density) { maxWidth.toPx() }
        val heightPx = with(density) { maxHeight.toPx() }
        val radiusPx = with(density) { 60.dp.toPx() }
        // The default centre is 20% across and halfway down. It is stored under the key "JOYSTICK"
        // once the stick is dragged in edit mode.
        val center = positions["JOYSTICK"] ?: Offset(0.2f, 0.5f)
        Box(
            modifier = Modifier
                .offset {
                    // The radius is subtracted so the 120dp circle is centred on the stored
                    // fraction. The offset lambda runs at placement, so moving the stick does not
                    // change the composition.
                    IntOffset(
                        (center.x * widthPx - radiusPx).roundToInt(),
                        (center.y * heightPx - radiusPx).roundToInt()
                    )
                }
                .size(120.dp)
                .clip(CircleShape)
                .background(AppColors.colorDpad)
                .border(1.dp, AppColors.colorBorder, CircleShape)
                .pointerInput(compact) {
                    // Toggling compact restarts this block, which ends any drag in progress in the
                    // other mode.
                    if (compact) {
                        // Edit mode: drag moves the stick itself
                        detectDragGestures { change, dragAmount ->
                            change.consume()
                            // This falls back to the centre captured at composition when the map
                            // has no joystick entry yet.
                            val current = positions["JOYSTICK"] ?: center
                            onRelease(
                                "JOYSTICK",
                                Offset(current.x + dragAmount.x / widthPx, current.y + dragAmount.y / heightPx)
                            )
                        }
                    } else {
                        // Drag direction is mapped to the arrow button codes
                        var knob = Offset.Zero
                        // At density 2 the radius is 120px, so the stick must move more than 40px
                        // along an axis before that direction counts.
                        val threshold = radiusPx / 3
                        // On the end and cancel handlers, the knob resets and the joystick codes
                        // are cleared. Only the tapped buttons are sent, which releases every
                        // direction.
                        detectDragGestures(
                            onDragEnd = {
                                knob = Offset.Zero
                                onPress(emptySet())
                                hidManager.sendButtons(currentPressed.value)
                            },
                            onDragCancel = {
                                knob = Offset.Zero
                                onPress(emptySet())
                                hidManager.sendButtons(currentPressed.value)
                            }
                        ) { change, dragAmount ->
                            change.consume()
                            // knob is the total displacement since the drag began, not the finger
                            // position relative to the stick's centre.
                            knob += dragAmount
                            // Each axis is checked on its own, so diagonals give two codes. For
                            // example, with a threshold of 40, a knob at (50, -45) gives {10, 13},
                            // and one at (30, -50) gives {10}.
                            val keys = buildSet {
                                if (knob.y < -threshold) add(10)
                                if (knob.y > threshold) add(11)
                                if (knob.x < -threshold) add(12)
                                if (knob.x > threshold) add(13)
                            }
                            onPress(keys)
                            // Both the direction set and the tapped buttons are sent on every drag
                            // event, even when the direction set has not changed.
                            hidManager.sendButtons(currentPressed.value + keys)
                        }
                    }
                }
        )
    }
}

/**
 * A dialog that collects one line of text and passes it to hidManager.sendText when the user taps
 * OK. It closes when the send returns or when the user cancels.
 */
@Composable
fun keyboardInputDialog(hidManager: BluetoothHidController, context: Context, onDismiss: () -> Unit) {
    val application = context.applicationContext as LabApplication
    // The target is worked out once when the dialog opens. phoneMirrorIp is used unless it is
    // empty, in which case screenMirrorIp is used. It is only shown as a label.
    val targetIp = remember {
        val phoneMirrorIp = application.phoneMirrorIp
        mutableStateOf(if (phoneMirrorIp.isEmpty()) application.screenMirrorIp else phoneMirrorIp)
    }
    val inputText = remember { mutableStateOf("") }
    val statusText = remember { mutableStateOf("") }
    // While true, the OK text ignores clicks. A second tap during a send therefore cannot start
    // another send.
    val sending = remember { mutableStateOf(false) }
    val scope = rememberCoroutineScope()

    Dialog(onDismissRequest = onDismiss) {
        Column(
            modifier = Modifier
                .clip(AppColors.panelShape)
                .background(AppColors.background)
                .padding(16.dp)
        ) {
            Text(text = targetIp.value, color = AppColors.colorSelect, fontSize = 11.sp)
            OutlinedTextField(
                value = inputText.value,
                onValueChange = { inputText.value = it },
                singleLine = true
            )
            // The status row takes no space until some text is set.
            if (statusText.value.isNotEmpty()) {
                Text(text = statusText.value, color = AppColors.colorL, fontSize = 11.sp)
            }
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                Text(
                    text = context.getString(android.R.string.cancel),
                    modifier = Modifier
                        .clickable { onDismiss() }
                        .padding(8.dp),
                    color = AppColors.colorSelect
                )
                Text(
                    text = context.getString(android.R.string.ok),
                    modifier = Modifier
                        .clickable(enabled = !sending.value) {
                            // The flag is set before launching, so the click disable takes effect
                            // on the very next recomposition.
                            sending.value = true
                            // The coroutine runs in the dialog's composition scope. If the dialog
                            // leaves composition first, the scope is cancelled, and the reset and
                            // dismiss after sendText never run.
                            scope.launch {
                                hidManager.sendText(inputText.value)
                                sending.value = false
                                onDismiss()
                            }
                        }
                        .padding(8.dp),
                    color = AppColors.colorA
                )
            }
        }
    }
}


/**
 * Shows both controller types with a check mark on the active one. The whole chip toggles between
 * them through onToggle.
 */
@Composable
fun modeToggleButton(mode: ControllerType, onToggle: () -> Unit, modifier: Modifier) {
    val context = LocalContext.current
    val dpadLabel = context.getString(R.string.hid_dpad)
    val joystickLabel = context.getString(R.string.hid_joystick)
    // The check mark goes before the D-pad label or after the joystick label, so it always sits on
    // the outer side of the active mode.
    val text = when (mode) {
        ControllerType.DPAD     -> "\u2713 $dpadLabel  |  $joystickLabel"
        ControllerType.JOYSTICK -> "$dpadLabel  |  $joystickLabel \u2713"
    }
    val bgColor = if (mode == ControllerType.DPAD) AppColors.colorDpad
                  else AppColors.colorA.copy(alpha = 0.15f)
    val textColor = if (mode == ControllerType.DPAD) AppColors.colorL
                    else AppColors.colorA

    Box(
        modifier = modifier
            .clip(AppColors.shapeArrow)
            .background(bgColor)
            .border(1.dp, AppColors.colorBorder, AppColors.shapeArrow)
            .clickable { onToggle() }
            .padding(horizontal = 16.dp, vertical = 8.dp)
    ) {
        Text(
            text = text,
            color = textColor,
            fontWeight = FontWeight.Bold,
            fontSize = 12.sp
        )
    }
}

/**
 * Draws one round or arrow-shaped button at a pixel offset. When isDragLinked is false, press and
 * release come from the interaction source. When it is true, drag deltas go to onDrag.
 */
@Composable
fun singleButton(
    label: String,
    baseColor: Color,
    size: Dp,
    isPressed: Boolean,
    isDragLinked: Boolean,
    offsetRef: Int,
    buttonRef: Int,
    onPress: () -> Unit,
    onLongPress: () -> Unit,
    onDrag: (PointerInputChange, Offset) -> Unit
) {
    // This is a substring test on the four-arrow string. "↑" matches, "A" does not, and a label
    // made of adjacent arrows would match too.
    val isArrow = label in "\u2191\u2193\u2190\u2192"
    val shape = if (isArrow) AppColors.shapeArrow else CircleShape
    // A pressed button shrinks to 80% with a bouncy spring. The animation label is only a
    // debugging name.
    val scale = animateFloatAsState(
        if (isPressed) 0.8f else 1.0f,
        spring(Spring.DampingRatioMediumBouncy, Spring.StiffnessHigh),
        label = "s"
    )
    // The alpha levels rank pressed first, then editable, then idle. For example, an idle button
    // in edit mode is filled at 0.35 with a border at 0.70.
    val fillAlpha = if (isPressed) 0.9f
                    else if (isDragLinked) 0.35f else 0.20f
    val borderAlpha = if (isPressed) 1.0f
                      else if (isDragLinked) 0.70f else 0.35f
    val labelColor = if (isPressed) AppColors.colorPressed else baseColor
    // Remembered, so the same source stays attached to the clickable across recompositions and its
    // pressed flow is not lost.
    val interaction = remember { MutableInteractionSource() }
    val pressedState = interaction.collectIsPressedAsState()

    // The effect restarts each time the pressed flag flips, calling onPress on true and
    // onLongPress on false. It also runs once on entering composition, with false, so onLongPress
    // fires then as well.
    LaunchedEffect(pressedState.value) {
        if (pressedState.value) onPress() else onLongPress()
    }

    Box(
        modifier = Modifier
            .offset { IntOffset(offsetRef, buttonRef) }
            .size(size)
            .scale(scale.value)
            .clip(shape)
            .background(baseColor.copy(alpha = fillAlpha), shape)
            .border(1.5.dp, baseColor.copy(alpha = borderAlpha), shape)
            .then(
                if (isDragLinked) {
                    // Keyed on the label, so the drag detector restarts only if the label changes.
                    // It does not restart when the offset moves during the drag.
                    Modifier.pointerInput(label) {
                        detectDragGestures { change, dragAmount -> onDrag(change, dragAmount) }
                    }
                } else {
                    // The click action is empty. The clickable is there only to feed press and
                    // release into the interaction source, and indication is null so no ripple is
                    // drawn.
                    Modifier.clickable(interactionSource = interaction, indication = null) { }
                }
            ),
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = label,
            color = labelColor,
            fontSize = if (isArrow) 16.sp else 12.sp,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center
        )
        // A small up-down arrow in the top corner marks buttons that can be dragged while editing.
        if (isDragLinked) {
            Text(
                text = "\u2195",
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .padding(2.dp),
                color = AppColors.colorPressed.copy(alpha = 0.4f),
                fontSize = 8.sp
            )
        }
    }
}

/**
 * A touchpad panel that turns drags into integer mouse moves. Below it are click buttons and a
 * button that opens the text dialog.
 */
@Composable
fun mouseTouchpad(
    hidManager: BluetoothHidController,
    prefs: android.content.SharedPreferences,
    context: Context
) {
    // The dialog is shown only while this flag is true. The dialog's dismiss callback sets it back
    // to false.
    val showKbdDialog = remember { mutableStateOf(false) }

    Box(modifier = Modifier.fillMaxSize()) {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(top = 80.dp, start = 20.dp, end = 20.dp, bottom = 100.dp),
            contentAlignment = Alignment.Center
        ) {
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .clip(AppColors.panelShape)
                    .background(AppColors.colorDpad)
                    .border(1.dp, AppColors.colorBorder, AppColors.panelShape)
                    .pointerInput(Unit) {
                        // Declared inside the pointerInput block, so the leftover fraction carries
                        // across separate drag gestures as well as between events.
                        var residual = Offset.Zero
                        detectDragGestures { change, dragAmount ->
                            change.consume()
                            // The rounding remainder of each delta is carried into the next one,
                            // so slow drags move the pointer as far as fast ones over the same
                            // distance.
                            val total = residual + dragAmount
                            // For example, three drags of 0.4px give totals of 0.4, 0.8 and 0.2.
                            // These send dx values of 0, 1 and 0, with residuals of 0.4, -0.2 and
                            // 0.2.
                            val dx = total.x.roundToInt()
                            val dy = total.y.roundToInt()
                            // The residual can be negative after rounding up, which takes back the
                            // extra part of a pixel on the next event.
                            residual = Offset(total.x - dx, total.y - dy)
                            hidManager.sendMouseMove(dx, dy)
                        }
                    },
                contentAlignment = Alignment.Center
            ) {
                Column(
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Text(text = "\uD83D\uDDB1", fontSize = 36.sp)
                    Spacer(modifier = Modifier.height(8.dp))
                    Text(
                        text = context.getString(R.string.hid_mouse_touchpad_title),
                        color = AppColors.colorHighlight,
                        fontSize = 13.sp,
                        fontWeight = FontWeight.Bold,
                    )
                    Spacer(modifier = Modifier.height(4.dp))
                    Text(
                        text = context.getString(R.string.hid_mouse_touchpad_hint),
                        color = AppColors.colorSelect,
                        fontSize = 11.sp,
                    )
                }
            }
        }

        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(bottom = 16.dp)
                .align(Alignment.BottomCenter),
            horizontalArrangement = Arrangement.SpaceEvenly
        ) {
            // The left, right and middle click labels pass 0, 1 and 2 respectively to
            // sendMouseClick.
            mouseActionButton(context.getString(R.string.hid_mouse_left_click),   AppColors.colorL) {
                hidManager.sendMouseClick(0)
            }
            mouseActionButton(context.getString(R.string.hid_mouse_right_click),  AppColors.colorC) {
                hidManager.sendMouseClick(1)
            }
            mouseActionButton(context.getString(R.string.hid_mouse_middle_click), AppColors.colorX) {
                hidManager.sendMouseClick(2)
            }
            mouseActionButton(context.getString(R.string.hid_mouse_keyboard), AppColors.colorA) {
                showKbdDialog.value = true
            }
        }

        // The dialog is composed only while the flag is set, so its remembered text and target are
        // rebuilt each time it opens.
        if (showKbdDialog.value) {
            keyboardInputDialog(hidManager, context) { showKbdDialog.value = false }
        }
    }
}

/**
 * A tinted chip that runs onClick on tap. The fill uses the colour at 15% alpha and the border at
 * 30%.
 */
@Composable
fun mouseActionButton(label: String, color: androidx.compose.ui.graphics.Color, onClick: () -> Unit) {
    Box(
        modifier = Modifier
            .clip(AppColors.shapeArrow)
            .background(color.copy(alpha = 0.15f))
            .border(1.dp, color.copy(alpha = 0.3f), AppColors.shapeArrow)
            .clickable { onClick() }
            .padding(horizontal = 20.dp, vertical = 12.dp)
    ) {
        Text(text = label, color = color, fontSize = 13.sp, fontWeight = FontWeight.Bold)
    }
}

/**
 * A tab label that is highlighted when tab equals current. The caller decides what a click does.
 */
@Composable
fun tabChip(
    label: String,
    tab: Int,
    current: Int,
    onClick: () -> Unit
) {
    val selected = tab == current
    val bgColor = if (selected) AppColors.colorDpad else Color.Transparent
    // An unselected tab has a transparent background and a 0dp border, so only its text shows.
    val textColor = if (selected) AppColors.colorSelectedText else AppColors.colorSelect

    Box(
        modifier = Modifier
            .clip(AppColors.shapeArrow)
            .background(bgColor)
            .border(
                if (selected) 1.dp else 0.dp,
                AppColors.colorBorder,
                AppColors.shapeArrow
            )
            .clickable { onClick() }
            .padding(horizontal = 18.dp, vertical = 7.dp)
    ) {
        Text(
            text = label,
            color = textColor,
            fontSize = 13.sp,
            fontWeight = FontWeight.Bold
        )
    }
    // The spacer is emitted after the chip into the caller's Row, which puts 6dp after every tab,
    // including the last one.
    Spacer(modifier = Modifier.width(6.dp))
}
