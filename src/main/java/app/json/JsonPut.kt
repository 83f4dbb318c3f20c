package app.json

import org.json.JSONObject

/** A new JSON object holding [key] → [value]. */
fun jsonPut(key: String, value: Any?): JSONObject = JSONObject().put(key, value)
