/*
 * A profile whose UUID string is parsed at construction, which throws IllegalArgumentException if
 * the string is malformed. Its server address is read from its preferences on each call, and is
 * empty if unset.
 */
package unnamed;

import android.content.SharedPreferences;

import java.util.UUID;

public class VpnProfile {
    public final UUID uuid;
    public final String name;
    private final SharedPreferences prefs;

    public VpnProfile(SharedPreferences prefs, String uuid, String name) {
        this.prefs = prefs;
        this.uuid = UUID.fromString(uuid);
        this.name = name;
    }

    /** "host" or "host:port". */
    public String getServerAddress() {
        return prefs.getString("server_address", "");
    }
}
