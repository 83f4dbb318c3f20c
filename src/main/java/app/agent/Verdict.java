/*
 * Proceed or block, with a shared AgentToolkit created at class load.
 */
package app.agent;

public enum Verdict {
   PROCEED,
   BLOCK;

   public static final AgentToolkit parser = new AgentToolkit();
}
