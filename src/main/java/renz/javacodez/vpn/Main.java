/*
 * Runs the VPN screen: it collects credentials, picks a server from the app configuration, stores
 * the account and server details through AccountPrefs, and then starts the VPN permission flow for
 * a profile it registers at startup. onCreate builds that profile, restores saved credentials,
 * starts two update checks and wires the buttons. onResume binds a ServiceMonitor whose callback
 * sets the status text, progress ring, button visibility and traffic counters from the service
 * state. One Volley queue carries the account lookup and the config update request, and onDestroy
 * tears down the monitor, the queue and the profile.
 */
package renz.javacodez.vpn;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.material.snackbar.Snackbar;
import com.talvavik.best.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Random;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import renz.javacodez.vpn.view.CircleProgressBar;
import renz.openconnect.api.GrantPermissionsActivity;
import renz.openconnect.core.OpenVpnService;
import renz.openconnect.core.ServiceMonitor;

import unnamed.AccountPrefs;
import unnamed.CipherUtil;
import unnamed.CrashHandler;
import unnamed.DialogButtonListener;
import unnamed.ProfileManager;
import unnamed.StatusNotifier;
import unnamed.StringDecoder;
import unnamed.VpnProfile;

public class Main extends BaseActivity implements View.OnClickListener {

    public Button connectButton;
    public Button disconnectButton;
    public TextView expireDateView;
    public TextView configVersionView;
    public EditText usernameField;
    public EditText passwordField;

    /**
     * Created in onResume; disconnect dereferences it, so it must not run before the first
     * onResume.
     */
    public ServiceMonitor vpnMonitor;
    public RequestQueue requestQueue;

    public AccountPrefs prefsHelper;
    public SharedPreferences.Editor prefsEditor;

    /**
     * False for the automatic check at startup and true after the update button is pressed; it
     * decides whether update errors and the up-to-date dialog are shown.
     */
    public boolean showAlerts;
    /**
     * Registered in onCreate under a random UUID; onDestroy removes it from
     * ProfileManager.profiles and deletes its preference file.
     */
    public VpnProfile profile;
    public static final int DEFAULT_INDEX = 0;
    public ControllerHolder.Controller vpnController;
    /**
     * Makes the account lookup run once per connected session: set on the first state-4 update,
     * cleared by disconnect.
     */
    public boolean detailsShown = false;

    static {
        StringDecoder.decode(3545368491754303894L);
    }

    /**
     * Splits both strings on the same separator, skips the equal leading parts, then compares the
     * first differing part as an integer. For parts [1,3] against [1,10] the result is false
     * because 3 < 10 numerically; for [1,4,2] against [1,4] nothing differs, so the longer one
     * counts as newer and the result is true.
     */
    public static boolean isNewerVersion(String first, String second) {
        String[] firstVersion = first.split(StringDecoder.decode(3545369071574888854L));
        String[] secondVersion = second.split(StringDecoder.decode(3545369058689986966L));
        int i = 0;
        while (i < firstVersion.length && i < secondVersion.length && firstVersion[i].equals(secondVersion[i])) {
            i++;
        }
        if (i < firstVersion.length && i < secondVersion.length) {
            return Integer.parseInt(firstVersion[i]) > Integer.parseInt(secondVersion[i]);
        }
        // Equal versions reach here with equal lengths and give false.
        return firstVersion.length > secondVersion.length;
    }

    /**
     * Passes the UUID string of the profile built in onCreate under the extra key that
     * GrantPermissionsActivity supplies, so the profile must still be registered when that
     * activity starts.
     */
    public final void requestVpnPermission() {
        VpnProfile profile = this.profile;
        Intent intent = new Intent(this, GrantPermissionsActivity.class);
        intent.putExtra(GrantPermissionsActivity.profileExtra(this), profile.uuid.toString());
        intent.setAction(StringDecoder.decode(3545369458121945494L));
        startActivity(intent);
    }

    @Override
    public void onDestroy() {
        // A failing unbind is swallowed so that the queue is still stopped and the profile still
        // removed.
        try {
            vpnMonitor.unbind();
        } catch (Exception e) {}
        requestQueue.stop();
        // Each launch registers a new profile, so removing it and deleting its preferences here
        // keeps old profiles from piling up.
        ProfileManager.profiles.remove(profile.uuid.toString());
        deleteSharedPreferences("profile-" + profile.uuid);
        super.onDestroy();
    }

    public void onExitClick(View view) {
        // The flag is written before the VPN is stopped and the screen closed.
        prefsEditor.putBoolean(StringDecoder.decode(3545368526114042262L), true).apply();
        disconnect();
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The connect path moves the ring to 15, rejects empty credentials, and needs a
            // connected network before it saves anything. Only then does it start the account
            // lookup and the server selection; the server selection ends in the permission
            // request.
            case R.id.connect:
                vpnController.onConnect();
                try {
                    setCircleProgress(15);
                    vpnController.onConnect();
                    String username = usernameField.getText().toString();
                    String password = passwordField.getText().toString();
                    // Returns before any preference write or network call, so a blank field never
                    // replaces the saved credentials.
                    if (username.isEmpty() || password.isEmpty()) {
                        showMessage(StringDecoder.decode(3545370914115858838L));
                        return;
                    }
                    NetworkInfo activeNetworkInfo = ((ConnectivityManager) getSystemService(StringDecoder.decode(3545367834624307606L)))
                            .getActiveNetworkInfo();
                    if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
                        prefsHelper.editor.putString(StringDecoder.decode(3545456096202240406L), username).apply();
                        prefsHelper.editor.putString(StringDecoder.decode(3545456057547534742L), password).apply();
                        vpnController.onConnect();
                        fetchUserInfo();
                        fetchServerConfig();
                        return;
                    }
                    showMessage(StringDecoder.decode(3545370776676905366L));
                    return;
                } catch (Exception e) {
                    showMessage(StringDecoder.decode(3545370677892657558L) + e.getMessage());
                    return;
                }
            // The disconnect case has no break and falls into default, which only returns.
            case R.id.disconnect:
                vpnController.onDisconnect();
                disconnect();
                vpnController.onDisconnect();
            default:
                return;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        // Installed first so that failures in the rest of setup also reach CrashHandler.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        prefsHelper = AccountPrefs.getInstance(this);
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        prefsEditor = defaultSharedPreferences.edit();
        requestQueue = Volley.newRequestQueue(this);
        connectButton = findViewById(R.id.connect);
        disconnectButton = findViewById(R.id.disconnect);
        usernameField = findViewById(R.id.vpn_username);
        passwordField = findViewById(R.id.vpn_password);
        expireDateView = findViewById(R.id.expire_date);
        configVersionView = findViewById(R.id.config_version);
        String serverUrl = StringDecoder.decode(3545371846123762070L);
        // Find the first unused profile name and register a new profile under a random id
        synchronized (ProfileManager.class) {
            // Tries names with index 0, 1, 2 and so on until ProfileManager has no profile by that
            // name; if the names for 0 and 1 are taken, index 2 is used. The class lock keeps two
            // callers from claiming the same name.
            int i = 0;
            while (true) {
                String profileName = ProfileManager.generateName(serverUrl, i);
                if (ProfileManager.getProfileByName(profileName) == null) {
                    String uuid = UUID.randomUUID().toString();
                    SharedPreferences sharedPreferences = ProfileManager.context.getSharedPreferences("profile-" + uuid, MODE_PRIVATE);
                    // commit writes synchronously, so the server address is in the preference file
                    // before the profile is built from it.
                    sharedPreferences.edit().putString("server_address", serverUrl).commit();
                    this.profile = new VpnProfile(sharedPreferences, uuid, profileName);
                    ProfileManager.profiles.put(uuid, this.profile);
                    break;
                }
                i++;
            }
        }
        // Only on API 33 and later, and only when no rationale is due and the permission is
        // missing; request code 1998 is matched in onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (!shouldShowRequestPermissionRationale(StringDecoder.decode(3545371803174089110L))
                    && checkSelfPermission(StringDecoder.decode(3545371781699252630L)) != PackageManager.PERMISSION_GRANTED) {
                String[] permissions = {StringDecoder.decode(3545371618490495382L)};
                requestPermissions(permissions, 1998);
            }
        }
        usernameField.setText(prefsHelper.getUsername());
        passwordField.setText(prefsHelper.getPassword());
        configVersionView.setText(getConfigVersion());
        connectButton.setOnClickListener(this);
        disconnectButton.setOnClickListener(this);
        // A manual check turns showAlerts on, so its errors and its up-to-date result are shown.
        findViewById(R.id.update_btn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showMessage(StringDecoder.decode(3545372632102777238L));
                showAlerts = true;
                checkForUpdate();
            }

        });
        // The automatic check at startup runs with alerts off and stays silent unless the fetched
        // version is newer.
        showAlerts = false;
        checkForUpdate();
        ControllerHolder holder;
        // Creates the shared ControllerHolder on first use under the class lock, then reads its
        // controller under the instance lock.
        synchronized (ControllerHolder.class) {
            if (ControllerHolder.instance == null) {
                ControllerHolder.instance = new ControllerHolder();
            }
            holder = ControllerHolder.instance;
        }
        synchronized (holder) {
            vpnController = holder.controller;
        }
        UpdateTask updateTask = new UpdateTask(this);
        // Only a newer result shows anything: a dialog that cannot be cancelled, whose button is
        // handled by DialogButtonListener.
        updateTask.callback = new UpdateTask.Callback() {

            @Override
            public void onResult(final boolean newer, String message) {
                if (newer) {
                    new AlertDialog.Builder(Main.this).setTitle(StringDecoder.decode(3545369926273380758L)).setMessage(message).setCancelable(false).setPositiveButton(StringDecoder.decode(3545369883323707798L), new DialogButtonListener(Main.this)).show();
                }
            }
            
        };
        try {
            // Any exception from starting the task is ignored and the screen carries on.
            updateTask.execute(new String[]{UpdateTask.requestUrl});
        } catch (Exception e) {
        }
    }

    public void updateExpiry(String accountExpire) {
        // A matching marker value leaves the expiry label unchanged.
        if (accountExpire.equals(StringDecoder.decode(3545370166791549334L))) {
            return;
        }
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(StringDecoder.decode(3545370145316712854L), Locale.getDefault());
        // The expiry text is split into a date part and a time part, then each into three numeric
        // fields read as year, month, day and hour, minute, second.
        String[] date = accountExpire.split(StringDecoder.decode(3545370110956974486L))[DEFAULT_INDEX].split(StringDecoder.decode(3545370102367039894L));
        String[] time = accountExpire.split(StringDecoder.decode(3545370093777105302L))[1].split(StringDecoder.decode(3545370085187170710L));
        // Calendar months are counted from zero, so the month is lowered by one: a month field of
        // 3 becomes index 2.
        calendar.set(Integer.valueOf(date[DEFAULT_INDEX]).intValue(), Integer.valueOf(date[1]).intValue() - 1, Integer.valueOf(date[2]).intValue(), Integer.valueOf(time[DEFAULT_INDEX]).intValue(), Integer.valueOf(time[1]).intValue(), Integer.valueOf(time[2]).intValue());
        // Days left come from the millisecond difference by integer division, which truncates: 36
        // hours left shows 1 and 20 hours shows 0.
        this.expireDateView.setText(String.format(StringDecoder.decode(3545370076597236118L), (calendar.getTimeInMillis() - Calendar.getInstance().getTimeInMillis()) / DateUtils.DAY_IN_MILLIS));
        String.format(StringDecoder.decode(3545370020762661270L), DateFormat.format(StringDecoder.decode(3545369977812988310L), calendar.getTime()), DateFormat.format(StringDecoder.decode(3545369960633119126L), calendar.getTime()), DateFormat.format(StringDecoder.decode(3545369947748217238L), calendar.getTime()));
    }

    /**
     * Picks one server at random from the configuration, stores its name field, its decrypted
     * secret and a third field in AccountPrefs, then requests VPN permission. Any exception, such
     * as a missing key or an empty array, is shown as a message, and the permission request is
     * then skipped.
     */
    public final void fetchServerConfig() {
        try {
            String substring;
            AccountPrefs accountPrefs = AccountPrefs.getInstance(this);
            String plainText = null;
            JSONArray servers = getConfig().getJSONArray(StringDecoder.decode(3545368414444892566L));
            Random random = new Random();
            JSONArray serverArray = null;
            try {
                serverArray = getConfig().getJSONArray(StringDecoder.decode(3545368414444892566L));
            } catch (Exception ignored) {
            }
            // nextInt(length) gives an index from 0 to length minus 1; with three servers it is 0,
            // 1 or 2, and an empty array makes nextInt throw.
            JSONObject server = servers.getJSONObject(random.nextInt(serverArray.length()));
            String string = server.getString(StringDecoder.decode(3545369870438805910L));
            String cipherText = server.getString(StringDecoder.decode(3545369848963969430L));
            String key = StringDecoder.decode(3545362487390024086L);
            try {
                // The field is Base64 text decrypted with CipherUtil; if decryption yields null,
                // plainText stays null and null is what gets stored.
                byte[] encrypted = Base64.decode(cipherText, Base64.DEFAULT);
                byte[] decrypted = null;
                try {
                    decrypted = CipherUtil.decrypt(encrypted, key.getBytes("UTF-8"));
                } catch (UnsupportedEncodingException ignored) {
                }
                if (decrypted != null) {
                    plainText = new String(decrypted, "UTF-8");
                }
            } catch (UnsupportedEncodingException ignored) {
            }
            accountPrefs.editor.putString(StringDecoder.decode(3545458235095953814L), string).apply();
            accountPrefs.editor.putString(StringDecoder.decode(3545456173511651734L), plainText).apply();

            substring = server.getString(StringDecoder.decode(3545369793129394582L));
            accountPrefs.editor.putString(StringDecoder.decode(3545456134856946070L), substring).apply();
            // Runs only after all three values are stored, so the permission flow sees this
            // server's details.
            requestVpnPermission();
        } catch (Exception e) {
            showMessage(e.getMessage());
        }
    }


    @Override
    public void onActivityResult(int request, int result, Intent data) {
        // Request code 1 with an OK result starts the permission flow again; its failure becomes a
        // message rather than a crash.
        if (request == 1 && result == RESULT_OK) {
            try {
                requestVpnPermission();
            } catch (Exception e) {
                showMessage(StringDecoder.decode(3545369561201160598L) + e.getMessage());
            }
        }
        super.onActivityResult(request, result, data);
    }

    @Override
    public void onRequestPermissionsResult(int request, String[] perms, int[] results) {
        // Each denied entry in the results produces its own message, so two denials show two
        // messages.
        if (request == 1998) {
            for (int result : results) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    showMessage(StringDecoder.decode(3545369728704885142L));
                }
            }
        }
        super.onRequestPermissionsResult(request, perms, results);
    }

    /**
     * Fetches the remote configuration, applies two character replacements before decrypting it,
     * and compares its version field with the current configuration's. A newer one is written to a
     * file in the app's files directory and the version label refreshed. Network errors are
     * ignored; parse and decrypt errors appear only when showAlerts is set.
     */
    public void checkForUpdate() {
        StringRequest stringRequest = new StringRequest(StringDecoder.decode(3545369342157828502L),
                new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    String config = Helpers.ConfigCipher.decrypt(response.replace(StringDecoder.decode(3545372065167094166L), StringDecoder.decode(3545372056577159574L))
                            .replace(StringDecoder.decode(3545372052282192278L), StringDecoder.decode(3545372043692257686L)));
                    File cacheFile = new File(getFilesDir(), StringDecoder.decode(3545372039397290390L));
                    String currentVersion = getConfig().getString(StringDecoder.decode(3545371983562715542L));
                    String newVersion = new JSONObject(config).getString(StringDecoder.decode(3545371949202977174L));
                    // A same or older version is not written; the current version is passed to the
                    // up-to-date dialog.
                    if (isNewerVersion(newVersion, currentVersion)) {
                        FileOutputStream fileOutputStream = new FileOutputStream(cacheFile);
                        fileOutputStream.write(config.getBytes());
                        fileOutputStream.flush();
                        fileOutputStream.close();
                        configVersionView.setText(getConfigVersion());
                        Toast.makeText(Main.this, StringDecoder.decode(3545369045805085078L), Toast.LENGTH_SHORT).show();
                        showMessage(StringDecoder.decode(3545371914843238806L));
                        return;
                    }
                    showUpToDateDialog(currentVersion);
                } catch (Exception e) {
                    if (showAlerts) {
                        showMessage(e.toString());
                    }
                }
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
            }

        });
        requestQueue.add(stringRequest);
    }

    public void showUpToDateDialog(String message) {
        AlertDialog.Builder ad = new AlertDialog.Builder(this);
        ad.setTitle(StringDecoder.decode(3545368977085608342L));
        ad.setMessage(StringDecoder.decode(3545368934135935382L) + message);
        // A null listener lets the button simply close the dialog.
        ad.setPositiveButton(StringDecoder.decode(3545368646373126550L), null);
        // The dialog is always built but shown only for a manual check.
        if (showAlerts) {
            ad.show();
        }
    }

    /**
     * True is the idle layout: editable fields and only the connect button. False locks the fields
     * and shows only disconnect.
     */
    public final void setControlsEnabled(boolean enabled) {
        usernameField.setEnabled(enabled);
        passwordField.setEnabled(enabled);
        if (enabled) {
            connectButton.setVisibility(View.VISIBLE);
            disconnectButton.setVisibility(View.GONE);
            return;
        }
        connectButton.setVisibility(View.GONE);
        disconnectButton.setVisibility(View.VISIBLE);
    }

    public final String getConfigVersion() {
        try {
            // When the version key is missing, the JSONException is logged and a fixed fallback
            // string is returned instead.
            return getConfig().getString(StringDecoder.decode(3545370965655466390L));
        } catch (JSONException e) {
            e.printStackTrace();
            return StringDecoder.decode(3545370931295728022L);
        }
    }

    @Override
    public void onResume() {
        // The old monitor is unbound first, so only one binding is live after each resume.
        if (vpnMonitor != null) {
            vpnMonitor.unbind();
        }
        vpnMonitor = new ServiceMonitor(this, true) {
            @Override
            public void onServiceUpdate(OpenVpnService service) {
                Main main = Main.this;
                // Under the service's lock, this activity becomes the status listener only if a
                // notifier exists and no listener is set yet, so repeated updates register it
                // once.
                synchronized (service) {
                    StatusNotifier notifier = service.statusNotifier;
                    if (notifier != null && service.statusListener == null) {
                        service.statusListener = main;
                        notifier.addListener(main);
                    }
                }
                int state = service.getState();
                ((TextView) main.findViewById(R.id.status)).setText(service.stateNames[service.getState()]);
                main.findViewById(R.id.connection_details).setVisibility(View.GONE);

                // States 1, 2, 3 and 6 show 50 and lock the controls; state 4, the one that also
                // shows connection details, shows 100 and locks them; state 5 shows 0 and unlocks
                // them. Any other state leaves the ring and controls as they were.
                switch (state) {
                    case 1:
                    case 2:
                    case 3:
                    case 6:
                        main.setCircleProgress(50);
                        main.setControlsEnabled(false);
                        break;
                    case 4:
                        main.setCircleProgress(100);
                        main.setControlsEnabled(false);
                        StringDecoder.decode(3545368569063715222L);
                        break;
                    case 5:
                        main.setCircleProgress(0);
                        StringDecoder.decode(3545368564768747926L);
                        main.setControlsEnabled(true);
                        break;
                    default:
                        break;
                }
                
                // The details panel is hidden on every update and shown again only in state 4; the
                // first state-4 update of a session also runs the account lookup.
                if (state == 4) {
                    main.findViewById(R.id.connection_details).setVisibility(View.VISIBLE);
                    if (!main.detailsShown) {
                        main.detailsShown = true;
                        main.fetchUserInfo();
                    }
                }
                ((TextView) Main.this.findViewById(R.id.bytes_out)).setText(OpenVpnService.formatBytes(Main.this.vpnMonitor.totalStats.txBytes, false));
                ((TextView) Main.this.findViewById(R.id.bytes_in)).setText(OpenVpnService.formatBytes(Main.this.vpnMonitor.totalStats.rxBytes, false));
                ((TextView) Main.this.findViewById(R.id.dl_speed)).setText(OpenVpnService.formatBytes(Main.this.vpnMonitor.speedStats.rxBytes, true));
                ((TextView) Main.this.findViewById(R.id.up_speed)).setText(OpenVpnService.formatBytes(Main.this.vpnMonitor.speedStats.txBytes, true));
            }

            @Override
            public void onMessage(String message) {

            }
        };
        super.onResume();
    }

    public final void fetchUserInfo() {
        // The URL is a format template filled with the URL-encoded username and password, a
        // Settings.Secure value and the device model, in that order.
        String url = StringDecoder.decode(3545370600583246230L);
        String username = prefsHelper.getUsername();
        String password = prefsHelper.getPassword();
        // Nothing is sent until a username has been saved by a successful connect.
        if (username.isEmpty()) {
            return;
        }
        String deviceName = Build.MODEL;
        StringRequest stringRequest = new StringRequest(
                String.format(url, Uri.encode(username), Uri.encode(password),
                        Settings.Secure.getString(getContentResolver(), StringDecoder.decode(3545370214036189590L)), deviceName),
                new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject account = new JSONObject(response);
                    // Two status checks each stop the VPN and show a Snackbar with their own
                    // message; any other response updates the expiry label. Parse errors and
                    // request errors are both ignored.
                    if (account.getString(StringDecoder.decode(3545372498958791062L)).equals(StringDecoder.decode(3545372443124216214L))) {
                        String msg = StringDecoder.decode(3545372421649379734L);
                        disconnect();
                        Snackbar.make(connectButton, msg, Snackbar.LENGTH_LONG).show();
                    } else if (account.getString(StringDecoder.decode(3545372327160099222L)).equals(StringDecoder.decode(3545372271325524374L))) {
                        String msg = StringDecoder.decode(3545372245555720598L);
                        disconnect();
                        Snackbar.make(connectButton, msg, Snackbar.LENGTH_LONG).show();
                    } else {
                        updateExpiry(account.getString(StringDecoder.decode(3545372095231865238L)));
                    }
                } catch (Exception ignored) {}
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        requestQueue.add(stringRequest);
    }

    public final void setCircleProgress(int progress) {
        CircleProgressBar circleProgressBar = findViewById(R.id.circle_progress);
        // The maximum is set to 100 on each call, so the progress argument is a percentage.
        circleProgressBar.setMax(100);
        circleProgressBar.setProgressWithAnimation(progress);
        // Red for every value except 100, which gets its own color.
        circleProgressBar.setColor(progress == 100 ? Color.parseColor(StringDecoder.decode(3545368560473780630L)) : Color.RED);
    }

    public final void disconnect() {
        vpnMonitor.connection.stopVpn();
        // Clearing the flag makes the next state-4 update run a fresh account lookup.
        detailsShown = false;
    }
}
