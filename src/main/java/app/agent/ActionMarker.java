/*
 * Empty marker interface; it declares no methods and carries no state.
 */
package app.agent;

public interface ActionMarker {
}
