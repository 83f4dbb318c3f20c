package app.session

import java.io.File

/** The log file of session [id] under the app's files dir [dir]: `agent_sessions/<id>.jsonl`. */
fun sessionFile(dir: File, id: String): File = File(File(dir, "agent_sessions"), "$id.jsonl")
