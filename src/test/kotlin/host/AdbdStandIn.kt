package host

import adbd.Adbd
import adbd.Device
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.provider.DocumentsContract
import documents.FolderDocumentsProvider
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.nio.file.Files

/**
 * The ADB tools' stand-ins under the host: a fresh stubs/adbd device on a free port of
 * 127.0.0.1 for each launch, with the app's ADB setting pointed at it, and the documents provider
 * that the system pickers answer from (a temp folder).
 */
object AdbdStandIn {
    lateinit var adbd: Adbd
    lateinit var pickerRoot: File

    fun start(app: Application) {
        val root = Files.createTempDirectory("adbd").toFile()
        adbd = Adbd(Device(root)).start()
        standin.glasses.Glasses.storage = File(root, "sdcard")
        app.getSharedPreferences("belvidex", Application.MODE_PRIVATE).edit()
            .putString("adb_host", "127.0.0.1").putInt("adb_port", adbd.port).commit()
        pickerRoot = Files.createTempDirectory("picker").toFile()
        File(pickerRoot, "Download").mkdirs()
        FolderDocumentsProvider.root = pickerRoot
        Robolectric.setupContentProvider(FolderDocumentsProvider::class.java, FolderDocumentsProvider.AUTHORITY)
    }

    /** Answers the picker the app opened last with [named] in the picker folder (a file or a folder), or the file of this machine at that absolute path. */
    fun pick(activity: Activity, named: String) {
        val started = shadowOf(activity).nextStartedActivityForResult ?: error("no picker is open")
        // A file of this machine (an absolute path) is put in the picker folder's Download first.
        val path = if (!named.startsWith("/")) named else "Download/" + File(named).name.also { File(named).copyTo(File(pickerRoot, "Download/$it"), true) }
        // The camera: the picked file is the photo taken, written where the app asked.
        if (started.intent.action == android.provider.MediaStore.ACTION_IMAGE_CAPTURE) {
            val out = started.intent.getParcelableExtra<android.net.Uri>(android.provider.MediaStore.EXTRA_OUTPUT)!!
            activity.contentResolver.openOutputStream(out)!!.use { File(pickerRoot, path).inputStream().copyTo(it) }
            shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, Intent())
            return
        }
        val uri = if (started.intent.action == Intent.ACTION_OPEN_DOCUMENT_TREE) {
            DocumentsContract.buildTreeDocumentUri(FolderDocumentsProvider.AUTHORITY, path)
        } else {
            DocumentsContract.buildDocumentUri(FolderDocumentsProvider.AUTHORITY, path)
        }
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, Intent().setData(uri))
    }
}
