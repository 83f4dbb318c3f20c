/*
 * Pairs a list of paths with the single file operation to apply to them.
 */
package app.agent;

import java.util.List;

public final class OperationRequest {

   public final List paths;

   public final FileOperation operation;

   public OperationRequest(List paths, FileOperation operation) {
      this.paths = paths;
      this.operation = operation;
   }
}
