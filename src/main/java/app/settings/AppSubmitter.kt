/*
 * Adds one app entry to a JSON registry file behind a contents endpoint by reading the file,
 * checking for a duplicate id, then writing it back. The GET returns a JSON wrapper whose Base64
 * "content" holds the registry and whose "sha" is sent back with the PUT. If any entry in "apps"
 * has an id equal to appId, the method stops before writing anything. Otherwise an entry from
 * buildAppEntryJson is appended, and the registry is re-serialized, Base64-encoded and PUT with a
 * commit-style message. Each outcome is reported through a notifier run on Dispatchers.Main, while
 * the network calls run on the caller's dispatcher.
 */
package app.settings

import android.content.Context
import android.util.Log

import java.io.OutputStreamWriter
import java.net.HttpURLConnection
import java.net.URL
import java.util.Base64

import org.json.JSONObject

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Every constructor value except infoSaver and context is passed unchanged into buildAppEntryJson;
 * infoSaver and context go only to the notifiers.
 */
class AppSubmitter(private val appId: String, private val appName: String, private val author: String, private val description: String, private val version: String, private val category: String, private val iconUrl: String, private val homepage: String, private val license: String, private val downloadUrl: String, private val sourceUrl: String, private val featured: Boolean, private val minVersion: String, private val maxVersion: String, private val platform: String, private val arch: String, private val checksum: String, private val size: String, private val releaseDate: String, private val changelog: String, private val screenshotUrl: String, private val tags: String, private val permissions: String, private val dependencies: String, private val entryPoint: String, private val installPath: String, private val manifestUrl: String, private val verified: Boolean, private val sortKey: String, private val group: String, private val rating: String, private val downloads: String, private val lastUpdated: String, private val notes: String, private val infoSaver: AppInfoSaver, private val context: Context) {
    /**
     * The blocking HttpURLConnection calls run on whatever dispatcher invoke is called on, so it
     * has to be called from a background dispatcher such as Dispatchers.IO.
     */
    suspend fun invoke() {
        try {
            Log.i("DeveloperScreen", "Fetching apps.v1.json from Gitee...")
            val connection = URL(registryContentsUrl(context)).openConnection() as HttpURLConnection
            connection.requestMethod = "GET"
            // Timeouts are in milliseconds; hitting one throws and ends in the catch block below.
            connection.connectTimeout = 15000
            connection.readTimeout = 15000
            val respCode = connection.responseCode
            var resultText = "Unknown"
            // errorStream can be null, so "Unknown" stands in for an empty error body.
            if (respCode !in 200..299) {
                val errStream = connection.errorStream
                val respText = if (errStream != null) errStream.bufferedReader().readText() else "Unknown"
                connection.disconnect()
                withContext(Dispatchers.Main) {
                    ResponseErrorNotifier(infoSaver, context, connection, respText).run()
                }
                return
            }
            val responseBody = connection.inputStream.bufferedReader().readText()
            connection.disconnect()
            val jsonObject = JSONObject(responseBody)
            // The sha from this read is kept for the PUT below.
            val sha = jsonObject.getString("sha")
            val content = jsonObject.getString("content")
            // The file content is Base64-encoded and may contain line breaks
            val obj = content.replace("\n", "").replace("\r", "")
            val decodedBytes = Base64.getDecoder().decode(obj)
            // The decoded registry must hold an "apps" array, or getJSONArray throws and the
            // submit ends in the catch block.
            val registryObj = JSONObject(String(decodedBytes))
            val appsArray = registryObj.getJSONArray("apps")
            val len = appsArray.length()
            var index = 0
            // Linear scan: with three entries where index 1 has id equal to appId, the loop stops
            // at index 1, the duplicate handler runs and no PUT is sent.
            while (index < len) {
                // An entry without an "id" key makes getString throw, which aborts the whole
                // submit.
                if (appsArray.getJSONObject(index).getString("id") == appId) {
                    withContext(Dispatchers.Main) {
                        AppAlreadyListedHandler(infoSaver, context, appId).invoke()
                    }
                    return
                }
                ++index
            }
            // buildAppEntryJson returns a JSON string that is parsed back into an object so it can
            // be appended to the end of the array.
            appsArray.put(JSONObject(buildAppEntryJson(appId, appName, author, description, version, category, iconUrl, homepage, license, downloadUrl, sourceUrl, featured, minVersion, maxVersion, platform, arch, checksum, size, releaseDate, changelog, screenshotUrl, tags, permissions, dependencies, entryPoint, installPath, manifestUrl, verified, sortKey, group, rating, downloads, lastUpdated, notes)))
            val encoder = Base64.getEncoder()
            // The registry is written back indented by two spaces.
            val message = registryObj.toString(2)
            val base64 = encoder.encodeToString(message.toByteArray())
            val requestBody = JSONObject()
            // For appName "Foo", appId "foo" and version "1.2", this gives "[Auto] Add app: Foo
            // (foo) v1.2".
            requestBody.put("message", "[Auto] Add app: " + appName + " (" + appId + ") v" + version)
            requestBody.put("content", base64)
            requestBody.put("sha", sha)
            val urlObj = URL(registryContentsUrl(context)).openConnection() as HttpURLConnection
            urlObj.requestMethod = "PUT"
            urlObj.setDoOutput(true)
            urlObj.setRequestProperty("Content-Type", "application/json;charset=UTF-8")
            urlObj.connectTimeout = 15000
            urlObj.readTimeout = 15000
            // use closes the writer, which flushes the body before responseCode sends the request
            // and waits for the reply.
            OutputStreamWriter(urlObj.outputStream).use { outputStreamWriter ->
                outputStreamWriter.write(requestBody.toString())
            }
            val putRespCode = urlObj.responseCode
            if (putRespCode in 200..299) {
                val inputStream = urlObj.inputStream
                resultText = inputStream.bufferedReader().readText()
            } else {
                val errStream = urlObj.errorStream
                if (errStream != null) {
                    resultText = errStream.bufferedReader().readText()
                }
            }
            urlObj.disconnect()
            if (putRespCode in 200..299) {
                Log.i("DeveloperScreen", "App submitted: " + appName + " v" + version)
                withContext(Dispatchers.Main) {
                    SuccessNotifier(infoSaver, context).run()
                }
            } else {
                Log.e("DeveloperScreen", "PUT failed: " + putRespCode + " - " + resultText)
                withContext(Dispatchers.Main) {
                    CodedMessageNotifier(infoSaver, context, putRespCode, resultText).run()
                }
            }
        } catch (e: Exception) {
            // This catches network, JSON and Base64 decoding errors alike, and passes the
            // exception text to MessageNotifier.
            Log.e("DeveloperScreen", "Submit failed", e)
            withContext(Dispatchers.Main) {
                MessageNotifier(infoSaver, context, e.toString()).run()
            }
        }
    }
}
