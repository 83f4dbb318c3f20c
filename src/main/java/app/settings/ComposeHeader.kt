/*
 * Renders the local environment setup screen: a status card, install cards for add-ons,
 * shared-folder and accessibility cards, an error banner, the install log, and a remove action
 * with a confirmation dialog. LocalExecScreen owns all state as remembered holders and passes the
 * same holder objects to helpers such as ProotStatusPanel, the startInstall functions and
 * BrewActionButtons, so whatever those helpers write shows up everywhere on the screen.
 * installKind acts as a single gate: NONE means idle, and the remove button, the shared-folder
 * card and the resume refresh all check it first. Status comes from queryEnvStatus on the IO
 * dispatcher. The bottom functions turn enum ordinals and byte counts into display text.
 */
package app.settings

import android.content.Context
import android.os.Build
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.AccountTree
import androidx.compose.material.icons.outlined.Bolt
import androidx.compose.material.icons.outlined.Code
import androidx.compose.material.icons.outlined.Coffee
import androidx.compose.material.icons.outlined.DeleteOutline
import androidx.compose.material.icons.outlined.IntegrationInstructions
import androidx.compose.material.icons.outlined.Movie
import androidx.compose.material.icons.outlined.Public
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import app.ffmpeg.EnvState
import app.ffmpeg.Stage
import app.text.AppColors
import app.text.AppText
import app.hudtheme.HudThemeUtils
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.Dispatchers

// ── Stateful composable ──────────────────────────────────────────────────────

@Composable
fun LocalExecScreen(onBack: () -> Unit) {
    val ctx           = LocalContext.current
    val lifecycle     = LocalLifecycleOwner.current
    // Coroutines launched here, including installs started from the add-on cards, are cancelled
    // when this screen leaves composition.
    val scope         = rememberCoroutineScope()

    // While this screen is composed, the system back gesture goes to onBack instead of the default
    // handling.
    BackHandler(onBack = onBack)

    // InstallStep.NONE means nothing is running. Any other value names the install in progress,
    // and the UI reads it to disable actions and to choose which card shows progress.
    val installKind   = remember { mutableStateOf(InstallStep.NONE) }
    // Holds the last probe result and starts as StatusSnapshot.EMPTY until the first query
    // returns.
    val snapshot      = remember { mutableStateOf(StatusSnapshot.EMPTY) }
    // Starts true, so the add-on, accessibility and remove sections stay hidden until the first
    // snapshot arrives. Both the initial load and refresh() set it false only after writing the
    // snapshot.
    val isLoading     = remember { mutableStateOf(true) }
    val phase         = remember { mutableStateOf(Stage.CHECK) }
    // -1 stands for an unknown percentage. EnvInstallProgress shows it as an indeterminate bar,
    // and stepLabel formats it as 0.
    val percent       = remember { mutableIntStateOf(-1) }
    // A single holder serves every add-on card, because each card receives it only while
    // installKind equals that card's own step.
    val prootInstall  = remember { mutableStateOf<AddonProgress?>(null) }
    // Both errorMsg and installLog are rendered below the cards whenever they are non-null,
    // whether or not an install is running.
    val errorMsg      = remember { mutableStateOf<String?>(null) }
    val installLog    = remember { mutableStateOf<String?>(null) }
    val showStopDialog = remember { mutableStateOf(false) }
    // A plain AtomicBoolean rather than Compose state, so setting it from onOpen causes no
    // recomposition. The same instance goes to ProotStatusPanel and to the Node and FFmpeg install
    // starters.
    val uvConfigured  = remember { AtomicBoolean(false) }

    // ── Queries ───────────────────────────────────────────────────────────

    fun refresh() = scope.launch { snapshot.value = queryEnvStatus(ctx); isLoading.value = false }

    // Keyed on Unit, so this initial probe runs once when the screen enters composition and not on
    // later recompositions.
    LaunchedEffect(Unit) {
        snapshot.value = queryEnvStatus(ctx)
        isLoading.value = false
    }

    // ── Auto-refresh on resume ────────────────────────────────────────────

    DisposableEffect(lifecycle) {
        // Re-probes on every ON_RESUME, for example after returning from a settings screen opened
        // by a card. It skips the probe while any install is running, so the snapshot is not
        // replaced mid-install.
        val obs = LifecycleEventObserver { _, e ->
            if (e == Lifecycle.Event.ON_RESUME && installKind.value == InstallStep.NONE) refresh()
        }
        lifecycle.lifecycle.addObserver(obs)
        // Removing the observer on dispose stops the lifecycle from keeping this composition alive
        // after the screen leaves. Keying the effect on lifecycle moves the observer if the owner
        // changes.
        onDispose { lifecycle.lifecycle.removeObserver(obs) }
    }

    // ── UI ────────────────────────────────────────────────────────────────

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(AppColors.background())
            .statusBarsPadding()
            .verticalScroll(rememberScrollState())
            .padding(16.dp),
    ) {
        // The title and description come from string resources, and the header is tinted with the
        // accent color.
        BrewImage.ScreenHeader(ctx.getString(R.string.environment_setup_title), ctx.getString(R.string.compose_phase_environment_description), AppColors.accent())

        Spacer(Modifier.height(20.dp))

        // ── Environment status card ───────────────────────────────────────
        PanelCard {
            // ProotStatusPanel returns ColumnScope content, and invoking it with this runs that
            // content inside the card's Column. It receives the shared holders by reference, so
            // anything it writes to them appears across the screen.
            ProotStatusPanel(
                ctx, uvConfigured, isLoading,
                installKind, phase, percent,
                snapshot, scope, errorMsg, installLog,
            )(this)
        }

        // ── Add-ons ───────────────────────────────────────────────────────
        if (snapshot.value.installed && !isLoading.value) {
            // The add-on section needs both a finished first load and a snapshot that reports the
            // environment installed. refresh() never sets isLoading back to true, so later
            // refreshes do not hide it.
            Spacer(Modifier.height(20.dp))
            SectionLabel(ctx.getString(R.string.compose_section_addons))
            Spacer(Modifier.height(10.dp))

            // Every card follows one pattern. The snapshot flag picks the subtitle and the enabled
            // state, progress is passed only while installKind equals this card's step, and
            // actionBusy is true exactly when no install is running. remember keeps one lambda per
            // card across recompositions. That lambda captures the holder objects rather than
            // their values, so the starter sees current state when it is clicked.
            AddonCard(
                icon        = Icons.Outlined.IntegrationInstructions,
                title       = ctx.getString(R.string.compose_addon_python_title),
                subtitle    = ctx.getString(if (snapshot.value.pythonReady) R.string.compose_addon_python_subtitle_ready else R.string.compose_addon_python_subtitle_not_ready),
                enabled     = snapshot.value.pythonReady,
                progress    = if (installKind.value == InstallStep.PYTHON) prootInstall.value else null,
                actionBusy  = installKind.value == InstallStep.NONE,
                onAction    = remember(scope, ctx) { { startInstallPython(
                    scope = scope, installKind = installKind, ctx = ctx,
                    errorMsg = errorMsg, installLog = installLog, prootInstall = prootInstall, snapshot = snapshot,
                ) } },
            )
            Spacer(Modifier.height(10.dp))

            // Unlike most cards, Node also hands uvConfigured to its starter and gets an onOpen
            // that sets it true. The remember keys include uvConfigured because both lambdas
            // capture it.
            AddonCard(
                icon        = Icons.Outlined.Code,
                title       = ctx.getString(R.string.compose_addon_node_title),
                subtitle    = ctx.getString(if (snapshot.value.nodeReady) R.string.compose_addon_node_subtitle_ready else R.string.compose_addon_node_subtitle),
                enabled     = snapshot.value.nodeReady,
                progress    = if (installKind.value == InstallStep.NODE) prootInstall.value else null,
                actionBusy  = installKind.value == InstallStep.NONE,
                onAction    = remember(scope, uvConfigured, ctx) { { startInstallNode(
                    scope = scope, installKind = installKind, uvConfigured = uvConfigured, ctx = ctx,
                    errorMsg = errorMsg, installLog = installLog, prootInstall = prootInstall, snapshot = snapshot,
                ) } },
                onOpen      = remember(uvConfigured) { { uvConfigured.set(true) } },
            )
            Spacer(Modifier.height(10.dp))

            AddonCard(
                icon        = Icons.Outlined.Bolt,
                title       = ctx.getString(R.string.compose_addon_uv_title),
                subtitle    = ctx.getString(if (snapshot.value.uvReady) R.string.compose_addon_uv_subtitle_ready else R.string.compose_addon_uv_subtitle),
                enabled     = snapshot.value.uvReady,
                progress    = if (installKind.value == InstallStep.UV) prootInstall.value else null,
                actionBusy  = installKind.value == InstallStep.NONE,
                onAction    = remember(scope, ctx) { { startInstallUv(
                    scope = scope, installKind = installKind, ctx = ctx,
                    errorMsg = errorMsg, installLog = installLog, prootInstall = prootInstall, snapshot = snapshot,
                ) } },
            )
            Spacer(Modifier.height(10.dp))

            AddonCard(
                icon        = Icons.Outlined.Public,
                title       = ctx.getString(R.string.compose_addon_remi_title),
                subtitle    = ctx.getString(if (snapshot.value.remiReady) R.string.compose_addon_remi_subtitle_ready else R.string.compose_addon_remi_subtitle),
                enabled     = snapshot.value.remiReady,
                progress    = if (installKind.value == InstallStep.REMI) prootInstall.value else null,
                actionBusy  = installKind.value == InstallStep.NONE,
                onAction    = remember(scope, ctx) { { startInstallRemi(
                    scope = scope, installKind = installKind, ctx = ctx,
                    errorMsg = errorMsg, installLog = installLog, prootInstall = prootInstall, snapshot = snapshot,
                ) } },
            )

            Spacer(Modifier.height(10.dp))

            // FFmpeg follows the Node variant: its starter receives uvConfigured, and onOpen sets
            // it true.
            AddonCard(
                icon        = Icons.Outlined.Movie,
                title       = ctx.getString(R.string.compose_addon_ffmpeg_title),
                subtitle    = ctx.getString(if (snapshot.value.ffmpegReady) R.string.compose_addon_ffmpeg_subtitle_ready else R.string.compose_addon_ffmpeg_subtitle),
                enabled     = snapshot.value.ffmpegReady,
                progress    = if (installKind.value == InstallStep.FFMPEG) prootInstall.value else null,
                actionBusy  = installKind.value == InstallStep.NONE,
                onAction    = remember(scope, uvConfigured, ctx) { { startInstallFfmpeg(
                    scope = scope, installKind = installKind, uvConfigured = uvConfigured, ctx = ctx,
                    errorMsg = errorMsg, installLog = installLog, prootInstall = prootInstall, snapshot = snapshot,
                ) } },
                onOpen      = remember(uvConfigured) { { uvConfigured.set(true) } },
            )

            Spacer(Modifier.height(10.dp))

            AddonCard(
                icon        = Icons.Outlined.AccountTree,
                title       = ctx.getString(R.string.compose_addon_git_title),
                subtitle    = ctx.getString(if (snapshot.value.gitReady) R.string.compose_addon_git_subtitle_ready else R.string.compose_addon_git_subtitle),
                enabled     = snapshot.value.gitReady,
                progress    = if (installKind.value == InstallStep.GIT) prootInstall.value else null,
                actionBusy  = installKind.value == InstallStep.NONE,
                onAction    = remember(scope, ctx) { { startInstallGit(
                    scope = scope, installKind = installKind, ctx = ctx,
                    errorMsg = errorMsg, installLog = installLog, prootInstall = prootInstall, snapshot = snapshot,
                ) } },
            )

            Spacer(Modifier.height(10.dp))

            AddonCard(
                icon        = Icons.Outlined.Coffee,
                title       = ctx.getString(R.string.compose_addon_java_title),
                subtitle    = ctx.getString(if (snapshot.value.javaReady) R.string.compose_addon_java_subtitle_ready else R.string.compose_addon_java_subtitle),
                enabled     = snapshot.value.javaReady,
                progress    = if (installKind.value == InstallStep.JAVA) prootInstall.value else null,
                actionBusy  = installKind.value == InstallStep.NONE,
                onAction    = remember(scope, ctx) { { startInstallJava(
                    scope = scope, installKind = installKind, ctx = ctx,
                    errorMsg = errorMsg, installLog = installLog, prootInstall = prootInstall, snapshot = snapshot,
                ) } },
            )

            // ── Shared folder ────────────────────────────────────────────
            Spacer(Modifier.height(10.dp))
            // The card is tappable only when the environment is installed, sharePublic is false,
            // the device runs Android 11 (API 30, VERSION_CODES.R) or newer, and no install is
            // running. Otherwise PanelCard attaches no click handler. A tap opens settings through
            // HudThemeUtils.
            PanelCard(
                enabled  = snapshot.value.let { s -> s.installed && !s.sharePublic && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && installKind.value == InstallStep.NONE },
                onClick  = remember(ctx) { { HudThemeUtils.openAllFilesAccessSettings(ctx) } },
            ) {
                // SharedFolderPanel reads the same snapshot and installKind that decide whether
                // the card is tappable.
                SharedFolderPanel(ctx, snapshot, installKind)
            }
        }

        // ── Accessibility ─────────────────────────────────────────────────
        if (!isLoading.value) {
            Spacer(Modifier.height(20.dp))
            // This card appears once loading ends, even when the environment is not installed, and
            // reacts to taps only while accessOn is false. The resume refresh updates accessOn
            // after returning, provided no install is running.
            PanelCard(
                enabled = !snapshot.value.accessOn,
                onClick = remember(ctx) { { HudThemeUtils.openAccessibilitySettings(ctx) } },
            ) {
                AccessibilityPanel(ctx, snapshot)
            }
        }

        // Error banner
        errorMsg.value?.let { err ->
            Spacer(Modifier.height(12.dp))
            // clip comes before background, so the surface takes AppColors.shape. The border uses
            // the danger color at 40% alpha.
            Text(
                text     = err,
                color    = AppColors.danger(),
                fontSize = 12.sp,
                lineHeight = 17.sp,
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(AppColors.shape)
                    .background(AppColors.surface())
                    .border(1.dp, AppColors.danger().copy(alpha = 0.4f), AppColors.shape)
                    .padding(12.dp),
            )
        }

        // The log shows whenever installLog holds text. A monospace font keeps aligned command
        // output in columns.
        installLog.value?.let { log ->
            Spacer(Modifier.height(16.dp))
            // The log header uses wide letter spacing, in the same style as SectionLabel.
            Text(ctx.getString(R.string.compose_log_header), color = AppColors.textSecondary(), fontSize = 11.sp, fontWeight = FontWeight.Bold, letterSpacing = 1.sp)
            Spacer(Modifier.height(6.dp))
            Text(
                log,
                color = AppColors.textSecondary(),
                fontSize = 12.sp,
                fontFamily = FontFamily.Monospace,
                lineHeight = 17.sp,
                modifier = Modifier
                    .fillMaxWidth()
                    .background(AppColors.surface(), AppColors.shape)
                    .padding(12.dp),
            )
        }

        // ── Remove action (opens the confirmation dialog) ─────────────────
        if (snapshot.value.installed && !isLoading.value) {
            Spacer(Modifier.height(24.dp))
            // This row only sets showStopDialog; the removal itself is driven from
            // BrewActionButtons inside the dialog. Its clickable is disabled while installKind is
            // not NONE, so the dialog cannot be opened mid-install.
            Row(
                modifier = Modifier
                    .align(Alignment.CenterHorizontally)
                    .clip(AppColors.shape)
                    .clickable(enabled = installKind.value == InstallStep.NONE, onClick = { showStopDialog.value = true })
                    .padding(horizontal = 14.dp, vertical = 8.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Icon(Icons.Outlined.DeleteOutline, contentDescription = null, modifier = Modifier.size(16.dp), tint = AppColors.danger())
                Spacer(Modifier.width(6.dp))
                Text(ctx.getString(R.string.env_remove), color = AppColors.danger(), fontSize = 13.sp, fontWeight = FontWeight.Bold)
            }
        }
        // The bottom note is shown in every state, including while loading.
        Spacer(Modifier.height(12.dp))
        Text(
            text     = ctx.getString(R.string.compose_bottom_note),
            modifier = Modifier.align(Alignment.CenterHorizontally),
            color    = AppColors.textMuted(),
            fontSize = 11.sp,
            lineHeight = 16.sp,
        )
        // The 40dp spacer leaves room below the note when the screen is scrolled to the end.
        Spacer(Modifier.height(40.dp))
    }

    // ── Confirmation dialog ──────────────────────────────────────────────────
    if (showStopDialog.value) {
        // Composed outside the scrolling Column whenever showStopDialog is true. onDismiss clears
        // the flag, so the next recomposition drops the dialog.
        AppText.dialog(
            onDismiss = { showStopDialog.value = false },
            title     = ctx.getString(R.string.env_remove_title),
            color     = AppColors.danger(),
        ) {
            AppText.dialogActions {
                // BrewActionButtons receives showStopDialog together with the install holders, so
                // its buttons can close the dialog and report progress or errors through the same
                // state the screen renders.
                BrewActionButtons(ctx, scope, showStopDialog, installKind, errorMsg, installLog, snapshot)
            }
        }
    }
}

// ── Shared building blocks ───────────────────────────────────────────────────

@Composable
fun PanelCard(
    enabled: Boolean = false,
    onClick: (() -> Unit)? = null,
    content: @Composable ColumnScope.() -> Unit,
) {
    val shape = AppColors.shape
    // The card becomes clickable only when enabled is true and onClick is non-null; with the
    // defaults it is a plain container. clickable sits after clip and border and before padding,
    // so the ripple is clipped to the rounded shape and covers the padded area.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(shape)
            .background(AppColors.surface())
            .border(1.dp, AppColors.border(), shape)
            .then(if (enabled && onClick != null) Modifier.clickable(onClick = onClick) else Modifier)
            .padding(16.dp),
        content = content,
    )
}

@Composable
fun CardHeader(icon: ImageVector, color: Color, title: String, subtitle: String) {
    // Lays out the tinted icon, a 12dp gap, then the title stacked over the subtitle.
    Row(verticalAlignment = Alignment.CenterVertically) {
        LeadingIcon(icon, color)
        Spacer(Modifier.width(12.dp))
        Column(verticalArrangement = Arrangement.Top) {
            Text(title, color = AppColors.textPrimary(), fontSize = 15.sp, fontWeight = FontWeight.Bold)
            Spacer(Modifier.height(3.dp))
            Text(subtitle, color = AppColors.textSecondary(), fontSize = 12.sp)
        }
    }
}

/** Rounded, tinted icon container used by `CardHeader`. */
@Composable
fun LeadingIcon(icon: ImageVector, color: Color) {
    // A 38dp rounded box, filled with color at 12% alpha, holds a 20dp icon in full color, so one
    // color drives both.
    Box(
        modifier = Modifier
            .size(38.dp)
            .clip(RoundedCornerShape(10.dp))
            .background(color.copy(alpha = 0.12f)),
        contentAlignment = Alignment.Center,
    ) {
        Icon(icon, contentDescription = null, modifier = Modifier.size(20.dp), tint = color)
    }
}

@Composable
fun EnvInstallProgress(
    phaseTitle: String,
    percent: Int,
    onStop: () -> Unit,
) {
    val ctx = LocalContext.current
    // Only values in 0..100 count as a known percentage. For -1, or an out-of-range value such as
    // 150, the percentage text is hidden and the bar becomes indeterminate.
    Column(verticalArrangement = Arrangement.Top) {
        // Header
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(phaseTitle, color = AppColors.accent(), fontSize = 15.sp, fontWeight = FontWeight.Bold)
            // The weighted spacer pushes the percentage to the end of the row.
            Spacer(Modifier.weight(1f))
            if (percent in 0..100) {
                Text("$percent%", color = AppColors.textSecondary(), fontSize = 13.sp, fontWeight = FontWeight.Bold)
            }
        }
        Spacer(Modifier.height(12.dp))

        // Progress bar: determinate for a known percentage, indeterminate otherwise
        if (percent in 0..100) {
            // progress is supplied as a lambda: 45 becomes 0.45f.
            LinearProgressIndicator(
                progress = { percent / 100f },
                modifier = Modifier
                    .fillMaxWidth()
                    .height(6.dp)
                    .clip(RoundedCornerShape(3.dp)),
                color     = AppColors.accent(),
                trackColor = AppColors.border(),
            )
        } else {
            LinearProgressIndicator(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(6.dp)
                    .clip(RoundedCornerShape(3.dp)),
                color     = AppColors.accent(),
                trackColor = AppColors.border(),
            )
        }

        Spacer(Modifier.height(10.dp))

        // Bottom row: note + STOP button
        Row(verticalAlignment = Alignment.CenterVertically) {
            // weight(1f) lets the note take the remaining width and wrap, while the stop button
            // keeps its natural size at the end.
            Text(
                text     = ctx.getString(R.string.compose_strategy_note),
                color    = AppColors.textMuted(),
                fontSize = 11.sp,
                modifier = Modifier.weight(1f),
            )
            // onStop is passed straight through; what stopping does is up to the caller.
            AppText.ActionButton(text = ctx.getString(R.string.compose_action_stop), onClick = onStop, color = AppColors.error())
        }
    }
}

@Composable
fun SectionLabel(text: String) {
    // Small bold text with 2sp letter spacing, used above groups of cards.
    Text(text, color = AppColors.textSecondary(), fontSize = 11.sp, fontWeight = FontWeight.Bold, letterSpacing = 2.sp)
}

/** Add-on install card; `onOpen` is an optional second action. */
@Composable
fun AddonCard(
    icon        : ImageVector,
    title       : String,
    subtitle    : String,
    enabled     : Boolean,
    progress    : AddonProgress?,
    actionBusy  : Boolean,
    onAction    : () -> Unit,
    onOpen      : (() -> Unit)? = null,
) {
    val ctx = LocalContext.current
    // AddonCard passes enabled = false and onClick = null, so the card body never reacts to taps.
    // Its actions live in the content built by addonCardContent.
    PanelCard(
        enabled = false,
        onClick = null,
    ) {
        // addonCardContent returns ColumnScope content, which is invoked with the card's scope,
        // the same way ProotStatusPanel is.
        addonCardContent(icon, progress, onOpen, ctx, enabled, onAction, actionBusy, title, subtitle)(this)
    }
}

// ── Install runner, queries and formatters ───────────────────────────────────

/** Starts the environment install unless another install is already running. */
fun startEnvInstall(
    scope: CoroutineScope,
    installKind: MutableState<InstallStep>,
    uvConfigured: AtomicBoolean,
    ctx: Context,
    errorMsg: MutableState<String?>,
    installLog: MutableState<String?>,
    phase: MutableState<Stage>,
    percent: MutableIntState,
    snapshot: MutableState<StatusSnapshot>,
) {
    // The check and the switch to INSTALL both happen before launch. A second call made before the
    // coroutine starts therefore sees INSTALL and does nothing.
    if (installKind.value == InstallStep.NONE) {
        installKind.value = InstallStep.INSTALL
        scope.launch {
            // CheckRunner also receives installKind. Until NONE is written again, the remove
            // button, the shared-folder card and the resume refresh stay disabled.
            CheckRunner(uvConfigured, ctx, errorMsg, installLog, phase, percent, snapshot, installKind)
        }
    }
}

/**
 * Maps by the ordinal of state.kind, so the labels depend on that enum's declaration order. A null
 * state and a null kind both read as not installed, and any ordinal above 4 throws
 * NoWhenBranchMatchedException.
 */
fun envStatusLabel(context: Context, state: EnvState?): String =
    when (state?.kind?.ordinal) {
        null, 0 -> context.getString(R.string.env_status_not_installed)
        1 -> context.getString(R.string.env_status_checking)
        2 -> context.getString(R.string.env_status_downloading)
        3 -> context.getString(R.string.env_status_installed)
        4 -> context.getString(R.string.env_status_failed)
        else -> throw NoWhenBranchMatchedException()
    }

/**
 * Uses 1024-based units with integer division, so values truncate: 512 gives "0 KB", 2048 gives "2
 * KB", 1048576 gives "1 MB" and 1572864 also gives "1 MB". Zero and negative inputs give "0 MB".
 */
fun formatBytes(bytes: Long): String =
    if (bytes <= 0L) "0 MB"
    else if (bytes < 1048576L) "${bytes / 1024L} KB"
    else "${bytes / 1024L / 1024L} MB"

/**
 * Runs the probe on Dispatchers.IO and suspends the caller until it returns. Both the first load
 * and refresh() assign the result straight to snapshot.
 */
suspend fun queryEnvStatus(context: Context): StatusSnapshot =
    withContext(Dispatchers.IO) { EnvironmentProbe(context).probe() }

/**
 * Also ordinal-based, so the declaration order of Stage decides the labels, and ordinals above 4
 * throw. The download label clamps negative percentages: -1, the screen's starting value, is
 * formatted as 0, while 37 stays 37.
 */
fun stepLabel(context: Context, step: Stage, percent: Int): String =
    when (step.ordinal) {
        0 -> context.getString(R.string.env_step_check)
        1 -> context.getString(R.string.env_step_download, if (percent < 0) 0 else percent)
        2 -> context.getString(R.string.env_step_extract)
        3 -> context.getString(R.string.env_step_configure)
        4 -> context.getString(R.string.env_step_done)
        else -> throw NoWhenBranchMatchedException()
    }
