/*
 * Static helpers that read the locale list of an Android Configuration, and write the list held by
 * an f_2 back into one.
 */
package I;

import android.content.res.Configuration;
import android.os.LocaleList;

public abstract class c_2 {
    public static LocaleList a(Configuration configuration) {
        return configuration.getLocales();
    }

    public static void b(Configuration configuration, f_2 listCompat) {
        configuration.setLocales(listCompat.a.a);
    }
}
