package app.agent

import org.json.JSONArray
import org.json.JSONObject

/**
 * Checks one tool declaration (`{"type":"function","function":{name, description, parameters}}`)
 * for what makes an OpenAI-style provider refuse the whole request: a bad name, parameters that
 * are not an object schema, unknown types, arrays without items, a malformed required list.
 */
object SchemaValidator {
    private val NAME = Regex("^[A-Za-z0-9_-]{1,64}$")
    private val TYPES = setOf("string", "number", "integer", "boolean", "array", "object", "null")

    /** The faults of [tool], declared as [name]; empty when it is accepted. */
    fun validate(name: String, tool: JSONObject): List<String> {
        val out = ArrayList<String>()
        if (!NAME.matches(name)) out += "$name: name must be 1-64 letters, digits, _ or -"
        val fn = tool.optJSONObject("function")
        if (tool.optString("type") != "function" || fn == null) return out + "$name: not a function tool"
        if (fn.optString("name") != name) out += "$name: function.name is ${fn.optString("name")}"
        val params = fn.optJSONObject("parameters") ?: return out + "$name: parameters missing"
        if (params.optString("type") != "object") out += "$name: parameters is not an object schema"
        checkSchema(params, "parameters", out)
        return out
    }

    private fun checkSchema(schema: JSONObject, path: String, out: MutableList<String>) {
        when (val type = schema.opt("type")) {
            null -> {}
            is String -> if (type !in TYPES) out += "$path: unknown type $type"
            is JSONArray -> for (i in 0 until type.length()) {
                if (type.optString(i) !in TYPES) out += "$path: unknown type ${type.opt(i)}"
            }
            else -> out += "$path: type is not a string"
        }
        val types = schema.optJSONArray("type")?.let { a -> (0 until a.length()).map { a.optString(it) } }
            ?: listOf(schema.optString("type"))
        if ("array" in types && schema.optJSONObject("items") == null && schema.optJSONArray("items") == null) {
            out += "$path: array without items"
        }
        schema.opt("properties")?.let { props ->
            if (props !is JSONObject) out += "$path.properties: not an object"
            else for (key in props.keys()) {
                val sub = props.opt(key)
                if (sub is JSONObject) checkSchema(sub, "$path.$key", out) else out += "$path.$key: schema is not an object"
            }
        }
        schema.opt("required")?.let { req ->
            if (req !is JSONArray || (0 until req.length()).any { req.opt(it) !is String }) {
                out += "$path.required: not a list of names"
            }
        }
        schema.optJSONObject("items")?.let { checkSchema(it, "$path[]", out) }
        for (key in listOf("anyOf", "oneOf", "allOf")) {
            val list = schema.optJSONArray(key) ?: continue
            for (i in 0 until list.length()) list.optJSONObject(i)?.let { checkSchema(it, "$path.$key[$i]", out) }
        }
    }
}
