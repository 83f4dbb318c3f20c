/*
 * The six kinds of file operation that an OperationRequest can name.
 */
package app.agent;

public enum FileOperation {
   READ,
   WRITE,
   CREATE,
   DELETE,
   MOVE,
   TOUCH;
}
