package app.store;

/**
 * Declaration order fixes ordinal(): KATEX (a formula) is 0, MERMAID 1, CHART 2.
 */
public enum ContentKind {
    KATEX,
    MERMAID,
    CHART
}
