package app.store

// Left out of the build (left-out.txt): kinds 8, 9 and 10 of TransformFunction, which name an
// app.capture.Category and an app.capture.NodeMatcher with primaryKey/secondaryKey that no
// first-commit file has (app.capture.NodeMatcher is only a node's text), and that nothing
// constructs (no file constructs app.store.TransformFunction). Kept as they were.

import app.capture.Category
import app.capture.NodeMatcher

class TransformFunctionMissingKinds(val kind: Int) : Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? {
    return when (kind) {
        8 -> (p1 as Category).name.lowercase()
        9 -> (p1 as NodeMatcher).primaryKey
        10 -> (p1 as NodeMatcher).secondaryKey
        else -> null
    }
    }
}
