/*
 * Plain mutable record with public fields and no synchronization or checks.
 */
package app.agent;

public final class StateSlot {
    public int count;
    public Object tag;
    public Object value;
    public boolean enabled;
}
