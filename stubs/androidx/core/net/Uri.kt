// Stand-in for androidx.core.net's Uri helpers (androidx.core is Android-only, not served as a jar).
package androidx.core.net

import android.net.Uri

fun String.toUri(): Uri = Uri.parse(this)
