// Stand-in for the companion's authorization provider (content://…cxrl.provider/thirdAuth): the
// token of an app the user allowed before, an empty answer otherwise (the app then opens the
// companion's Allow/Deny screen, answered through Glasses.answerAuthorization).
package standin.glasses

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri

class CompanionAuthProvider : ContentProvider() {
    override fun onCreate() = true

    /** [selection] is the asking app's package. */
    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?, sortOrder: String?): Cursor {
        val cursor = MatrixCursor(arrayOf("token"))
        Glasses.allowed[selection]?.let { cursor.addRow(arrayOf(it)) }
        return cursor
    }

    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?) = 0
}
