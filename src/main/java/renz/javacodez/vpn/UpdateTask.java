/*
 * Runs one HTTP GET off the main thread and compares the served versionCode with this build's. It
 * then hands the message and that verdict to a Callback on the main thread. A failure returns the
 * exception's text, and newer stays false.
 */
package renz.javacodez.vpn;

import android.content.Context;
import android.os.AsyncTask;

import com.talvavik.best.BuildConfig;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import org.json.JSONObject;

/** Fetches the latest app version, {"versionCode": 15, "message": "..."}, and tells whether it is newer. */
public class UpdateTask extends AsyncTask<String, Void, String> {
    public static String requestUrl = "https://vpn-portal.example/app/version.json";

    /**
     * Must be set before execute, since onPostExecute calls it without a check.
     */
    public Callback callback;
    private boolean newer;

    public interface Callback {
        void onResult(boolean newer, String message);
    }

    public UpdateTask(Context context) {
    }

    @Override
    protected String doInBackground(String... urls) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(urls[0]).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            try (InputStream in = connection.getInputStream()) {
                // The \A delimiter makes next() return the whole body as one token. An empty body
                // throws NoSuchElementException, which the catch turns into the returned text.
                JSONObject latest = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
                String message = latest.getString("message");
                // Example: if VERSION_CODE is 14, a served 15 sets newer, and a served 14 leaves
                // it false.
                newer = latest.getInt("versionCode") > BuildConfig.VERSION_CODE;
                return message;
            }
        } catch (Exception e) {
            return e.toString();
        }
    }

    @Override
    protected void onPostExecute(String message) {
        callback.onResult(newer, message);
    }
}
