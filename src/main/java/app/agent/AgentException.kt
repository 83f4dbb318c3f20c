/*
 * Exception subclass whose two constructors both pass only the string on as the message.
 */
package app.agent

class AgentException : Exception {

    constructor(message: String) : super(message)

    constructor(s: String, i: Int) : super(s)
}
