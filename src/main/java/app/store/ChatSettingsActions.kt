package app.store

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.mutableStateOf

/** Stores the picked image [uri] as the glasses' own image and shows it there; a toast tells how it went. */
suspend fun sendCustomImageToGlass(context: Context, uri: Uri) = OperationResultToaster(context, uri, mutableStateOf(true)).run()
