package app.local

import androidx.compose.runtime.Composable
import app.store.localModelPage
import com.belvidex.phone.app.LabApplication

/** The chat header's local model button: the local model page; closing it keeps the choice ([onConfirm]). */
@Composable
fun LocalModelDialog(onConfirm: () -> Unit, onDismiss: () -> Unit) = localModelPage(LabApplication.getInstance(), onConfirm)
