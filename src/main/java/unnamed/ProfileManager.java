/*
 * A static registry that OpenVpnService queries by UUID string; the context field is filled in
 * when the app starts.
 */
package unnamed;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/** The VPN profiles of this process, by UUID. Callers that register a profile lock this class. */
public class ProfileManager {
    public static Context context;
    public static final Map<String, VpnProfile> profiles = new HashMap<>();

    public static String generateName(String server, int index) {
        // Index 0 keeps the plain server name, and index 2 gives "server (2)".
        return index == 0 ? server : server + " (" + index + ")";
    }

    public static synchronized VpnProfile getProfileByName(String name) {
        // HashMap order is unspecified, so with duplicate names any match may be returned.
        for (VpnProfile profile : profiles.values()) {
            if (profile.name.equals(name)) {
                return profile;
            }
        }
        return null;
    }

    public static synchronized VpnProfile getProfile(String uuid) {
        return profiles.get(uuid);
    }
}
