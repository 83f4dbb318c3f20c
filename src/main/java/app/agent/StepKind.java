/*
 * Kinds of agent step, ranging from thinking and tool calls to planning.
 */
package app.agent;

public enum StepKind {
   THINKING,
   TOOL,
   KNOWLEDGE,
   COMPRESS,
   SUMMARY,
   FRAMEWORK,
   MEMORY,
   REFLECT,
   PLAN;
}
