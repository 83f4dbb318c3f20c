// Stand-in for the system's document pickers' storage (a DocumentsProvider of the device, which
// Robolectric lacks): serves a folder of this machine as documents under the authority
// "stub.documents" — a picked file is content://stub.documents/document/<path>, a picked folder
// content://stub.documents/tree/<path> — with names and sizes, reading, writing and creating
// documents (DocumentsContract.createDocument).
package documents

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.Bundle
import android.os.ParcelFileDescriptor
import android.provider.DocumentsContract
import java.io.File

class FolderDocumentsProvider : ContentProvider() {
    override fun onCreate() = true

    private fun file(uri: Uri): File = File(root, DocumentsContract.getDocumentId(uri))

    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?): Cursor {
        val f = file(uri)
        return MatrixCursor(arrayOf("_display_name", "_size", "document_id")).apply {
            if (f.exists()) addRow(arrayOf<Any>(f.name, f.length(), DocumentsContract.getDocumentId(uri)))
        }
    }

    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor {
        val f = file(uri)
        f.parentFile?.mkdirs()
        return ParcelFileDescriptor.open(f, ParcelFileDescriptor.parseMode(mode))
    }

    override fun call(method: String, arg: String?, extras: Bundle?): Bundle? {
        if (method != "android:createDocument" || extras == null) return null
        @Suppress("DEPRECATION")
        val parent = DocumentsContract.getDocumentId(extras.getParcelable<Uri>("uri")!!)
        val id = "$parent/${extras.getString("_display_name")}".removePrefix("./")
        File(root, id).apply { parentFile?.mkdirs(); createNewFile() }
        return Bundle().apply { putParcelable("uri", DocumentsContract.buildDocumentUri(AUTHORITY, id)) }
    }

    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0

    companion object {
        const val AUTHORITY = "stub.documents"

        /** The folder the pickers show. */
        @JvmStatic
        var root: File = File(System.getProperty("java.io.tmpdir"), "picker")
    }
}
