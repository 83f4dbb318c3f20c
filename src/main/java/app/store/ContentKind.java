package app.store;

/**
 * Declaration order fixes ordinal(): FORMULA is 0, MERMAID 1, CHART 2.
 */
public enum ContentKind {
    FORMULA,
    MERMAID,
    CHART
}
