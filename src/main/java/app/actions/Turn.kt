package app.actions

/** 一轮用户问 + 它的回答，带时间。 */
class Turn(
    val time: String,
    val question: String,
    val answer: String,
)
