/*
 * Eight list orderings: name, size, date and extension, each ascending then descending.
 */
package app.filemanager.ui;

public enum SortOrder {
    NAME_ASC,
    NAME_DESC,
    SIZE_ASC,
    SIZE_DESC,
    DATE_ASC,
    DATE_DESC,
    EXT_ASC,
    EXT_DESC
}
