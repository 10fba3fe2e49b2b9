/*
 * Context extensions that delete, read and overwrite one file in the app's data directory, each
 * building the path from AppConfig.adDataFileKey.
 */
package app.ads

import android.content.Context
import java.io.File
import java.io.FileInputStream
import java.io.FileWriter
import java.io.IOException

fun Context.deleteResponseFile() {
    val file = File("${applicationInfo.dataDir}/${AppConfig.adDataFileKey}")
    if (file.exists()) { file.delete() }
}

fun Context.readResponseFile(): String {
    return try {
        val file: File = File("${applicationInfo.dataDir}/${AppConfig.adDataFileKey}")
        val stream = FileInputStream(file)
        // The buffer is sized from available() and filled by a single read; any IOException, such
        // as a missing file, yields an empty string.
        val buffer = ByteArray(stream.available())
        stream.read(buffer)
        stream.close()
        String(buffer)
    } catch (e: IOException) {
        e.printStackTrace()
        ""
    }
}

fun Context.writeResponseFile(mJsonResponse: String) {
    try {
        // FileWriter opens without append, so each write replaces the earlier content; failures
        // only print a stack trace.
        val writer = FileWriter("${applicationInfo.dataDir}/${AppConfig.adDataFileKey}")
        writer.write(mJsonResponse)
        writer.flush()
        writer.close()
    } catch (e: IOException) {
        e.printStackTrace()
    }
}
