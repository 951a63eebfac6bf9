/*
 * Reads and writes long values in the private preferences file "prefs"; setPref uses apply, which
 * updates the in-memory values at once, so a getPref right after sees the new value.
 */
package gr.bralavia.funnygreekfacebook;

import android.content.Context;

/**
 * Long values kept in the app's SharedPreferences.
 */
public class Prefs {
    private static final String PREFS_NAME = "prefs";

    /**
     * The stored value, or 0 when none is stored.
     */
    public static Long getPref(Context ctx, String key) {
        return ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getLong(key, 0);
    }

    public static void setPref(Context ctx, String key, long value) {
        ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putLong(key, value).apply();
    }
}
