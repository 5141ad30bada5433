/*
 * Keeps one instance per process, built from the application context so that it does not hold on
 * to the screen that first asked. Readers get empty strings until values are saved.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/** The account's username and password, kept in the app's own preferences file. */
public class AccountPrefs {
    private static AccountPrefs instance;

    /**
     * One shared editor: writers put values through it and must then commit or apply them.
     */
    public final SharedPreferences.Editor editor;
    private final SharedPreferences prefs;

    private AccountPrefs(Context context) {
        prefs = context.getSharedPreferences("account", Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    public static synchronized AccountPrefs getInstance(Context context) {
        if (instance == null) {
            instance = new AccountPrefs(context.getApplicationContext());
        }
        return instance;
    }

    public String getUsername() {
        return prefs.getString(StringDecoder.decode(3545456096202240406L), "");
    }

    public String getPassword() {
        return prefs.getString(StringDecoder.decode(3545456057547534742L), "");
    }
}
