package app.agent

import java.io.BufferedOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.OutputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/**
 * The mode picks the action, and items changes meaning with it: file/name pairs for 0, shared
 * strings for 1, and the line buffer otherwise.
 */
class TaskInvoker(@JvmField val items: List<Any?>, @JvmField val mode: Int) : (Any?) -> Any {
	@Suppress("UNCHECKED_CAST")
	override fun invoke(arg: Any?): Any {
		when (mode) {
			0 -> {
				// Writes every (file, entry name) pair of the list into a zip archive
				val out = arg as OutputStream
				// Closing the zip also closes the caller's stream, so it cannot be written to
				// afterwards.
				ZipOutputStream(BufferedOutputStream(out)).use { zip ->
					for ((file, name) in items as Iterable<Pair<File, String>>) {
						zip.putNextEntry(ZipEntry(name))
						FileInputStream(file).use { input -> input.copyTo(zip, 8192) }
						zip.closeEntry()
					}
				}
				return Unit
			}
			1 -> {
				// Reads the text of a spreadsheet cell; group 1 holds its attributes, group 2 its body
				val match = arg as MatchResult
				val attributes = match.groupValues[1]
				val body = match.groupValues[2]
				val value = Regex("<v>([\\s\\S]*?)</v>").find(body)?.groupValues?.get(1)
				val str = when {
					attributes.contains("t=\"s\"") -> {
						// Index into the shared strings list
						val idx = value?.trim()?.toIntOrNull()
						// A missing, non-numeric or out-of-range index yields an empty string.
						idx?.let { items.getOrNull(it) as String? } ?: ""
					}
					attributes.contains("t=\"inlineStr\"") -> {
						Regex("<t(?:\\s[^>]*)?>([\\s\\S]*?)</t>").findAll(body)
							.joinToString(separator = "") { it.groupValues[1] }
					}
					value != null -> {
						decodeCellValue(value) ?: ""
					}
					else -> ""
				}
				// Newlines become spaces so each cell reads as one line.
				return str.replace('\n', ' ').trim()
			}
			else -> {
				// Keeps only the last 30 lines
				val line = arg as String
				val lines = items as MutableList<String>
				// Locking the list keeps concurrent writers from pushing it past 30 lines.
				synchronized(lines) {
					lines.add(line)
					while (lines.size > 30) lines.removeAt(0)
				}
				return Unit
			}
		}
	}
}
