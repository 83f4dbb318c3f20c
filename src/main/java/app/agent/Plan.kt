/*
 * Holds a tool name together with its arguments as a JSON object.
 */
package app.agent

import org.json.JSONObject

data class Plan(val tool: String, val args: JSONObject)
