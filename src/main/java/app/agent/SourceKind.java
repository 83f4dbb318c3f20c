/*
 * Source categories; the constants carry no data beyond their names and order.
 */
package app.agent;

public enum SourceKind {
    ZIP,
    MD_FILE,
    REPO_PAGE,
    UNKNOWN;

    SourceKind() {
    }
}
