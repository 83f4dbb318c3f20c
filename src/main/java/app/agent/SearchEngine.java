/*
 * Supported search backends, each paired with a Chinese display label.
 */
package app.agent;

public enum SearchEngine {
    BING_RSS("必应"),
    BING_HTML("必应网页"),
    SO("360搜索");

    public final String label;

    SearchEngine(String str) {
        this.label = str;
    }
}
