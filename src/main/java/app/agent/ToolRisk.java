/*
 * Risk classes for tools: read-only, local side effects, or external side effects.
 */
package app.agent;

public enum ToolRisk {
   READ_ONLY,
   LOCAL_SIDE_EFFECT,
   EXTERNAL_SIDE_EFFECT;
}
