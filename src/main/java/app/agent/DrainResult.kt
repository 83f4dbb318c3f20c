package app.agent

/** 排空结果：要执行的 run 回调 + 被丢弃的过期条数。 */
data class DrainResult(val run: (() -> Unit)?, val droppedStale: Int)
