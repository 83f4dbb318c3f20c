/*
 * Reports whether the loaded Conscrypt library version is new enough and whether the shared
 * ConscryptFlags switch is on.
 */
package app.host;

import org.conscrypt.Conscrypt;

public abstract class ConscryptSupport {
    // True for Conscrypt 2.1.0 or newer.
    public static boolean isConscryptVersionSupported() {
        Conscrypt.Version version = Conscrypt.version();
        // Example: 2.0.9 gives false, while 2.1.0, 2.5.0 and 3.0.0 give true.
        return version.major() == 2 ? version.minor() != 1 ? version.minor() > 1 : version.patch() >= 0 : version.major() > 2;
    }

    public static boolean isAvailable() {
        return ConscryptFlags.enabled;
    }
}
