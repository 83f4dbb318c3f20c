/*
 * Wraps a g_2 value and forwards equality, hashing and text form to it, so two instances compare
 * by their wrapped value alone. A shared instance b is built once at class load from e_2.a().
 * Method a() splits a string into tags, converts each with d_2.a, and wraps the array that e_2.a
 * builds from them.
 */
package I;

import android.os.LocaleList;

import java.util.Locale;

public final class f_2 {
    public static final f_2 b;
    public final g_2 a;

    static {
        LocaleList list = e_2.a();
        b = new f_2(new g_2(list));
    }

    public f_2(g_2 list) {
        this.a = list;
    }

    // Builds a list from comma-separated language tags; empty input gives the empty list.
    public static f_2 a(String str) {
        if (str == null || str.isEmpty()) {
            return b;
        }
        // A limit of -1 keeps trailing empty strings, so "en," yields two tags, the second empty,
        // and both are passed to d_2.a.
        String[] tags = str.split(",", -1);
        Locale[] locales = new Locale[tags.length];
        for (int i = 0; i < locales.length; i++) {
            locales[i] = d_2.a(tags[i]);
        }
        return new f_2(new g_2(e_2.a(locales)));
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj instanceof f_2) {
            return this.a.equals(((f_2) obj).a);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return this.a.hashCode();
    }

    @Override
    public final String toString() {
        return this.a.toString();
    }
}
