package aiui

/** One file of a bundle: [kind] 2 is text ([text]), 1 a binary as Base64 ([base64]). */
data class BundleEntry(val kind: Int, val text: String?, val base64: String?)
