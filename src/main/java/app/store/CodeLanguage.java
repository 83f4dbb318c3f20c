package app.store;

/**
 * Language of a code snippet.
 */
public enum CodeLanguage { SHELL, PYTHON, NODE, JAVA, HTML }
