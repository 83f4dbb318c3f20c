/*
 * A singleton connect result meaning no endpoint is available.
 */
package app.tunnel;

/**
 * 无端点可用。
 */
public final class NoEndpoint extends ConnectResult {

	public static final NoEndpoint INSTANCE = new NoEndpoint();

	@Override
	public String toString() {
		return "None";
	}
}
