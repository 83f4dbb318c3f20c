/*
 * Adapter that passes a socket class to AbstractSocketAdapter and adds nothing.
 */
package app.tls;

public final class ClassSocketAdapter extends AbstractSocketAdapter {
    public ClassSocketAdapter(Class cls) {
        super(cls);
    }
}
