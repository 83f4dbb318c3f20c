/*
 * Exposes copyUriToCache for one Uri as a suspend function object that returns a String or null.
 */
package app.store

import android.content.Context
import android.net.Uri

data class ReadUriAction(
    private val context: Context,
    private val uri: Uri,
) : suspend () -> String? {

    override suspend fun invoke(): String? {
        return copyUriToCache(context, uri)
    }
}
