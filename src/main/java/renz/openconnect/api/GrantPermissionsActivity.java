/*
 * Passes the profile UUID from its launch intent on to OpenVpnService once VPN consent is held.
 * VpnService.prepare returns null when consent already exists, so that path skips the system
 * dialog and takes the same route as an accepted answer.
 */
package renz.openconnect.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.VpnService;
import android.os.Bundle;

import renz.openconnect.core.OpenVpnService;
import unnamed.StringDecoder;

/** Asks for the user's VPN consent, then starts OpenVpnService for the profile that Main named. */
public class GrantPermissionsActivity extends Activity {
    private static final int CONSENT = 1;
    private String uuid;

    /** The extra that holds the profile's UUID, as Main writes it. */
    public static String profileExtra(Context context) {
        // Main and OpenVpnService both build the key here, so the extra name matches on both
        // sides.
        return context.getPackageName() + StringDecoder.decode(3545369483891749270L);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        uuid = getIntent().getStringExtra(profileExtra(this));
        Intent consent = VpnService.prepare(this);
        if (consent == null) {
            // Called directly with RESULT_OK so both paths share one start-and-finish step.
            onActivityResult(CONSENT, RESULT_OK, null);
        } else {
            startActivityForResult(consent, CONSENT);
        }
    }

    @Override
    protected void onActivityResult(int request, int result, Intent data) {
        if (result == RESULT_OK) {
            startService(new Intent(this, OpenVpnService.class).putExtra(profileExtra(this), uuid));
        }
        // Finishes on every answer, refusal included, so this screen never stays open.
        finish();
    }
}
