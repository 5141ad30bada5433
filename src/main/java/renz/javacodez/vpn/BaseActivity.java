/*
 * Base for the app's screens: it reads the saved server config as JSON, shows short toasts, and
 * gives the handlers that open the log and browser screens.
 */
package renz.javacodez.vpn;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.StringDecoder;

public class BaseActivity extends Activity {

    /** The server config saved by Main's config update; empty until one is saved. */
    public JSONObject getConfig() throws JSONException {
        File cache = new File(getFilesDir(), StringDecoder.decode(3545372039397290390L));
        try {
            // A missing or unreadable file falls to the catch and gives an empty object, so
            // callers see no keys before the first save. Text that is not valid JSON still throws
            // JSONException to the caller.
            return new JSONObject(new String(Files.readAllBytes(cache.toPath()), StandardCharsets.UTF_8));
        } catch (IOException e) {
            return new JSONObject();
        }
    }

    public void showMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Takes a View because that is the form a layout's onClick attribute needs; the view itself is
     * not read.
     */
    public void onLogClick(View view) {
        startActivity(new Intent(this, LogActivity.class));
    }

    public void onBrowserClick(View view) {
        startActivity(new Intent(this, ActivityBrowser.class));
    }
}
