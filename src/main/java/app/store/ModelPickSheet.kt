package app.store

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.LocalContext
import app.chat.AiConfig
import app.model.ProviderConfig
import app.model.ProviderInfo2
import app.text.AppColors
import com.belvidex.phone.app.LabApplication

/**
 * The chat's quick model pick (its toolbar chip): [ProviderPickSheet] in a bottom sheet, fed with
 * the saved providers, their balances and models by [CacheListLoader]; a tapped model is applied.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ModelPickSheet(app: LabApplication, onDismiss: () -> Unit) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val selected = remember { mutableStateOf<AiConfig?>(null) }
    val providers = remember { mutableStateOf<List<Pair<ProviderInfo2, ProviderConfig>>>(emptyList()) }
    val balances = remember { mutableStateOf<Map<String, String>>(emptyMap()) }
    val models = remember { mutableStateOf<Map<String, List<String>>>(emptyMap()) }
    LaunchedEffect(Unit) { CacheListLoader(app.cxrL, context, selected, providers, scope, balances, models).load() }
    ModalBottomSheet(onDismissRequest = onDismiss, sheetState = rememberModalBottomSheetState(), containerColor = AppColors.surface()) {
        ProviderPickSheet(providers, balances, models, app.cxrL, { _, _ -> }, selected, onDismiss)
    }
}
