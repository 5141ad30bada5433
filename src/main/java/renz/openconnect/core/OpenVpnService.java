/*
 * Runs one VPN connection per start on a worker thread: onStartCommand looks up the profile, and
 * run parses its address and drives connect, login and the library's main loop. The worker never
 * touches the shared lists; setState and log post to the main thread, which updates state,
 * logLines and the registered ServiceMonitors. Screens reach the instance through LocalBinder, and
 * every attempt ends in state 5.
 */
package renz.openconnect.core;

import android.app.Activity;
import android.content.Intent;
import android.net.VpnService;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.infradead.libopenconnect.LibOpenConnect;

import renz.openconnect.api.GrantPermissionsActivity;
import unnamed.AccountPrefs;
import unnamed.ProfileManager;
import unnamed.StatusNotifier;
import unnamed.VpnProfile;

/** Connects the profile it is started for through the tunnel library, on a worker thread. */
public class OpenVpnService extends VpnService {
    /**
     * Indexed by state number: run sets 1, 2, 4 and 5, and onStartCommand sets 5 when the profile
     * is missing.
     */
    public final String[] stateNames = {"Idle", "Connecting", "Authenticating", "Configuring", "Connected",
            "Disconnected", "Reconnecting"};
    public StatusNotifier statusNotifier;
    public Activity statusListener;

    /** Touched on the main thread only. */
    final List<String> logLines = new ArrayList<>();
    /**
     * ServiceMonitor adds and removes entries on the main thread; each state change or log line
     * goes to every entry.
     */
    final List<ServiceMonitor> monitors = new ArrayList<>();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final IBinder binder = new LocalBinder();
    private volatile int state;
    private volatile LibOpenConnect tunnel;

    public class LocalBinder extends Binder {
        public OpenVpnService getService() {
            return OpenVpnService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        statusNotifier = new StatusNotifier(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String uuid = intent.getStringExtra(GrantPermissionsActivity.profileExtra(this));
        VpnProfile profile = ProfileManager.getProfile(uuid);
        // A missing or null UUID ends here, because HashMap.get(null) finds nothing: it logs "No
        // profile null" and reports Disconnected without starting a thread.
        if (profile == null) {
            log("No profile " + uuid);
            setState(5);
            return START_NOT_STICKY;
        }
        AccountPrefs account = AccountPrefs.getInstance(this);
        LibOpenConnect connection = new LibOpenConnect();
        // Stored before the thread starts so stop can cancel it at once; a later start replaces
        // it, and stop then reaches only the newest.
        tunnel = connection;
        new Thread(() -> run(connection, profile.getServerAddress(), account.getUsername(), account.getPassword()))
                .start();
        return START_NOT_STICKY;
    }

    private void run(LibOpenConnect connection, String address, String username, String password) {
        try {
            int colon = address.lastIndexOf(':');
            String host = colon < 0 ? address : address.substring(0, colon);
            int port = colon < 0 ? 443 : Integer.parseInt(address.substring(colon + 1));
            setState(1);
            log("Connecting to " + host + ":" + port);
            connection.connect(host, port);
            setState(2);
            log("Logging in as " + username);
            connection.login(username, password);
            setState(4);
            log("Connected");
            connection.mainloop();
            log("Connection closed");
        } catch (Exception e) {
            log("Error: " + e);
        }
        // Reached after a normal close and after any exception, so every attempt ends in
        // Disconnected.
        setState(5);
    }

    public int getState() {
        return state;
    }

    public long getRxBytes() {
        LibOpenConnect connection = tunnel;
        return connection == null ? 0 : connection.rxBytes;
    }

    public long getTxBytes() {
        LibOpenConnect connection = tunnel;
        return connection == null ? 0 : connection.txBytes;
    }

    public void stop() {
        LibOpenConnect connection = tunnel;
        if (connection != null) {
            connection.cancel();
        }
    }

    @Override
    public void onDestroy() {
        stop();
        super.onDestroy();
    }

    private void setState(int newState) {
        // Posting keeps state, the notification and the monitor callbacks on the main thread, in
        // the order the worker reported them.
        mainHandler.post(() -> {
            state = newState;
            statusNotifier.show(stateNames[newState]);
            // Iterates over a copy, so a monitor that unbinds inside update, removing itself,
            // causes no ConcurrentModificationException.
            for (ServiceMonitor monitor : new ArrayList<>(monitors)) {
                monitor.update(this);
            }
        });
    }

    private void log(String line) {
        mainHandler.post(() -> {
            logLines.add(line);
            for (ServiceMonitor monitor : new ArrayList<>(monitors)) {
                monitor.onMessage(line);
            }
        });
    }

    public static String formatBytes(long bytes, boolean perSecond) {
        String[] units = {"B", "KB", "MB", "GB", "TB"};
        double value = bytes;
        int unit = 0;
        // Divides by 1024 until the value is under 1024 or reaches TB: 2048 gives "2.0 KB" and
        // 1536 gives "1.5 KB", while 11 stays "11 B" with no decimal.
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        // Locale.US keeps the decimal mark a dot in any device language.
        String text = unit == 0 ? bytes + " B" : String.format(Locale.US, "%.1f %s", value, units[unit]);
        return perSecond ? text + "/s" : text;
    }
}
