/*
 * Defines the JSON function-call schema for the ask_user tool and turns the model's argument
 * string into a Question. The schema is built once in a static block. parseRequest is the runtime
 * path: it parses the JSON, reads the question and option fields, drops unusable entries and caps
 * the list. It rejects requests that leave the user nothing to answer with, and a null return
 * means the request is unusable.
 */
package app.agent;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import app.host.AppSupport;
import app.ui.compose.ViewHelpers;
import kotlin.Result;

public abstract class AskUserTool {
    /**
     * Tool descriptor shaped as {type: function, function: {name, description, parameters}}; only
     * question is required at the top level, and only label within each option.
     */
    public static final JSONObject ASK_USER_SCHEMA;

    static {
        // Any exception while building is rethrown unchecked through sneakyThrow, so a failure
        // stops the class from initializing instead of leaving ASK_USER_SCHEMA unassigned.
        try {
            JSONObject tool = ViewHelpers.jsonWith("type", "function");
            JSONObject fn = new JSONObject();
            fn.put("name", "ask_user");
            fn.put("description",
                    "需要用户做选择/拍板时调用：把问题与候选项做成选项卡弹给用户（手机上点选），阻塞等待用户选择后把结果返回给你。适用于：方案取舍、需求有歧义、执行方向不确定、update_plan 列出计划后请用户确认等。一次只问一个问题；候选项 2~6 个，每项一句话（可附一句说明）。纯信息性追问（「然后呢？」）或你自己能定的细节不要用本工具，直接在回复里问或直接做。");
            JSONObject parameters = ViewHelpers.jsonWith("type", "object");
            JSONObject properties = new JSONObject();
            properties.put("question",
                    new JSONObject().put("type", "string")
                    .put("description", "要问的问题，一句话，如「界面用哪种风格？」"));
            JSONObject options = new JSONObject();
            options.put("type", "array");
            options.put("description", "候选项清单，2~6 个；纯开放问题（只要用户写字）可不传");
            JSONObject item = new JSONObject();
            item.put("type", "object");
            JSONObject itemProperties = new JSONObject();
            itemProperties.put("label",
                    new JSONObject().put("type", "string")
                    .put("description", "选项正文，一句话，如「深色极简风」"));
            itemProperties.put("hint",
                    new JSONObject().put("type", "string")
                    .put("description", "可选：一句补充说明，如「开发快，适合先跑通」"));
            item.put("properties", itemProperties);
            item.put("required", new JSONArray(AppSupport.listOf("label")));
            options.put("items", item);
            properties.put("options", options);
            properties.put("multi_select",
                    new JSONObject().put("type", "boolean")
                    .put("description", "是否允许多选，默认 false"));
            properties.put("allow_free_text",
                    new JSONObject().put("type", "boolean")
                    .put("description", "是否允许用户自定义输入（不选候选项），默认 true"));
            parameters.put("properties", properties);
            parameters.put("required", new JSONArray(AppSupport.listOf("question")));
            fn.put("parameters", parameters);
            tool.put("function", fn);
            ASK_USER_SCHEMA = tool;
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    /**
     * Returns null for malformed JSON, an empty question, or no options with free text disabled;
     * otherwise a Question holding the surviving options in their given order.
     */
    public static Question parseRequest(String argJson) {
        Object parsedObj;
        // Malformed JSON is caught and wrapped as a Result failure instead of thrown, so bad
        // arguments become a null return below.
        try {
            parsedObj = new JSONObject(argJson);
        } catch (Throwable th) {
            parsedObj = AppSupport.createFailure(th);
        }
        boolean asFailure = parsedObj instanceof Result.Failure;
        JSONObject p = (JSONObject) (asFailure ? null : parsedObj);
        if (p == null) {
            return null;
        }
        // An empty result here, including a missing key, rejects the whole request.
        String question = ViewHelpers.optStringTrimmed("question", "optString(...)", p);
        if (question.length() == 0) {
            return null;
        }
        ArrayList options = new ArrayList();
        JSONArray optsArr = p.optJSONArray("options");
        if (optsArr != null) {
            int size = optsArr.length();
            for (int i = 0; i < size; i++) {
                // Entries that are not objects, or whose label comes back empty, are skipped
                // silently rather than failing the request; hint may be empty.
                JSONObject o = optsArr.optJSONObject(i);
                if (o != null) {
                    String label = ViewHelpers.optStringTrimmed("label", "optString(...)", o);
                    if (label.length() != 0) {
                        options.add(new QuestionOption(label, ViewHelpers.optStringTrimmed("hint", "optString(...)", o)));
                    }
                }
            }
        }
        // Keeps only the first 8 options by removing from the end; for example, 10 parsed options
        // become options 1 through 8.
        if (options.size() > 8) {
            while (options.size() > 8) {
                options.remove(options.size() - 1);
            }
        }
        // Free text defaults to allowed. A request with no usable options is only rejected when
        // free text is also off, since the user would then have no way to answer.
        boolean allowFreeText = p.optBoolean("allow_free_text", true);
        if (options.isEmpty() && !allowFreeText) {
            return null;
        }
        // Defaults to false when absent, matching the default stated in the schema.
        boolean multiSelect = p.optBoolean("multi_select", false);
        return new Question(question, options, multiSelect, allowFreeText);
    }

    // rethrows any throwable unchanged without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
