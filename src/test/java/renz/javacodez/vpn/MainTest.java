/*
 * Robolectric tests that drive Main, and the screens and service around it, end to end, with
 * loopback servers on the test side for the VPN host and the version endpoint. Most tests start
 * Main through startMain, which routes bindService to a service instance the test also holds. They
 * then act through clicks and activity results and check text, toasts, preferences and
 * notifications. Work that the service posts to the main thread runs only when a test idles the
 * paused main looper.
 */
package renz.javacodez.vpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toolbar;

import com.sun.net.httpserver.HttpServer;
import com.talvavik.best.R;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import renz.openconnect.api.GrantPermissionsActivity;
import renz.openconnect.core.OpenVpnService;
import unnamed.AccountPrefs;
import unnamed.ProfileManager;
import unnamed.StringDecoder;

@RunWith(RobolectricTestRunner.class)
public class MainTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Replaced by every startMain call, so it refers to the service bound by the newest Main.
     */
    private OpenVpnService service;

    private static void idle() {
        // The main looper is paused, so posted work, such as OpenVpnService's state and log
        // updates, runs only here.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the service's worker thread, running on each try what it handed to the main thread. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 500 tries of 10 ms each, about five seconds, before the final assert fails.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Starts Main, with the host's part done: the service that its bindService reaches. */
    private Main startMain() {
        // Registering this binder makes every bindService for OpenVpnService, from Main and from
        // the ServiceMonitors, connect to this one instance.
        service = Robolectric.buildService(OpenVpnService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, OpenVpnService.class),
                new ComponentName(app, OpenVpnService.class), service.onBind(new Intent()));
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        idle();
        // Drops whatever Main launched during setup, so later getNextStartedActivity calls see
        // only what the test triggers.
        shadowOf(app).clearNextStartedActivities();
        return main;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void saveAccount(String username, String password) {
        // Uses the same decoded keys that AccountPrefs reads; commit writes synchronously, so Main
        // sees the values when it starts.
        AccountPrefs.getInstance(app).editor.putString(StringDecoder.decode(3545456096202240406L), username)
                .putString(StringDecoder.decode(3545456057547534742L), password).commit();
    }

    /** Main's consent request, answered by the host as the user chose. */
    private Activity consent(Main main, int answer) {
        // Request code 1 with RESULT_OK makes Main launch GrantPermissionsActivity, which is built
        // below from that intent.
        main.onActivityResult(1, Activity.RESULT_OK, null);
        Activity grant = Robolectric.buildActivity(GrantPermissionsActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        // Clears earlier service starts, so getNextStartedService afterwards returns only what the
        // grant screen starts.
        shadowOf(app).clearStartedServices();
        // The grant screen's own startActivityForResult is the consent request; receiveResult
        // answers it by running its onActivityResult.
        shadowOf(grant).receiveResult(shadowOf(grant).getNextStartedActivity(), answer, null);
        return grant;
    }

    @Test
    public void startScreenFillsAccountRegistersProfileAndAsksNotifications() {
        saveAccount("ann", "secret");
        Main main = startMain();
        assertEquals("ann", main.usernameField.getText().toString());
        assertEquals("secret", main.passwordField.getText().toString());
        assertEquals(StringDecoder.decode(3545370931295728022L), text(main, R.id.config_version));
        // The profile Main registers is the same object that ProfileManager returns for its UUID.
        assertSame(main.profile, ProfileManager.getProfile(main.profile.uuid.toString()));
        assertEquals(StringDecoder.decode(3545371846123762070L), main.profile.getServerAddress());
        assertEquals(1998, shadowOf(main).getLastRequestedPermission().requestCode);
        // -1 is PERMISSION_DENIED, and the refusal must produce a toast.
        main.onRequestPermissionsResult(1998, new String[]{"p"}, new int[]{-1});
        assertEquals(StringDecoder.decode(3545369728704885142L), ShadowToast.getTextOfLatestToast());
        // A second Main registers a second profile under a different name.
        assertFalse(startMain().profile.name.equals(main.profile.name));
    }

    @Test
    public void connectNeedsBothFieldsThenStopsAtTheHiddenNetworkService() {
        Main main = startMain();
        main.usernameField.setText("");
        main.connectButton.performClick();
        assertEquals(StringDecoder.decode(3545370914115858838L), ShadowToast.getTextOfLatestToast());
        main.usernameField.setText("ann");
        main.passwordField.setText("secret");
        // With both fields set, the click gets as far as a toast whose text starts with the
        // decoded prefix.
        main.connectButton.performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(StringDecoder.decode(3545370677892657558L)));
    }

    @Test
    public void consentConnectsTheProfileStatusFollowsAndDisconnectStops() throws Exception {
        // Ephemeral loopback port with a backlog of one; the profile's address is pointed at it
        // below.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            saveAccount("ann", "secret");
            Main main = startMain();
            assertEquals(service.stateNames[0], text(main, R.id.status));
            assertSame(main, service.statusListener);
            // The profile reads its server address from this preferences file, which is named
            // after its UUID.
            app.getSharedPreferences("profile-" + main.profile.uuid, 0).edit()
                    .putString("server_address", "127.0.0.1:" + server.getLocalPort()).commit();
            Activity grant = consent(main, Activity.RESULT_OK);
            assertTrue(grant.isFinishing());
            // Robolectric records started services without running them, so the intent the grant
            // screen started is passed to onStartCommand by hand.
            service.onStartCommand(shadowOf(app).getNextStartedService(), 0, 1);

            // Bounds accept to five seconds in case the worker never connects.
            server.setSoTimeout(5000);
            Socket peer = server.accept();
            Scanner in = new Scanner(peer.getInputStream());
            // The account arrives as two newline-ended lines of 4 and 7 bytes, which gives the 11
            // B checked as bytes out below.
            assertEquals("ann", in.nextLine());
            assertEquals("secret", in.nextLine());
            // 2048 bytes in should read "2.0 KB" through formatBytes once the screen updates.
            peer.getOutputStream().write(new byte[2048]);
            // Polls without idling, so the state changes the worker posted stay queued until the
            // idle below.
            while (service.getRxBytes() < 2048) {
                Thread.sleep(10);
            }
            // At Connected, Main's own code parses a hidden colour.
            assertThrows(IllegalArgumentException.class, MainTest::idle);
            assertEquals(service.stateNames[4], text(main, R.id.status));
            // At Connected, Main disables the account fields.
            assertFalse(main.usernameField.isEnabled());
            // A second idle runs the remaining queued work before the byte fields are read.
            idle();
            assertEquals("2.0 KB", text(main, R.id.bytes_in));
            assertEquals("11 B", text(main, R.id.bytes_out));

            // Disconnect should end the worker's run, which posts state 5; waitFor idles until
            // that update lands.
            main.disconnectButton.performClick();
            waitFor(() -> service.getState() == 5);
            assertEquals(service.stateNames[5], text(main, R.id.status));
            assertTrue(main.usernameField.isEnabled());
            assertEquals(View.VISIBLE, main.connectButton.getVisibility());
            // StatusNotifier reuses id 1, so the single notification holds the latest state.
            Notification shown = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
            assertEquals(service.stateNames[5], shown.extras.getString(Notification.EXTRA_TEXT));
        }
    }

    @Test
    public void refusedConsentStartsNothing() {
        // With RESULT_CANCELED, the grant screen starts no service but still finishes.
        Activity grant = consent(startMain(), Activity.RESULT_CANCELED);
        assertNull(shadowOf(app).getNextStartedService());
        assertTrue(grant.isFinishing());
    }

    @Test
    public void exitSavesItsFlagAndCloses() {
        Main main = startMain();
        main.findViewById(R.id.exit_btn).performClick();
        // The exit button stores a boolean under a decoded key in the default preferences.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app)
                .getBoolean(StringDecoder.decode(3545368526114042262L), false));
        assertTrue(main.isFinishing());
    }

    @Test
    public void configUpdateAsksAndTheSavedConfigIsShown() throws Exception {
        // Writes the file that getConfig reads, with a config version of "7" under a decoded key,
        // before Main starts.
        Files.write(new File(app.getFilesDir(), StringDecoder.decode(3545372039397290390L)).toPath(),
                ("{\"" + StringDecoder.decode(3545370965655466390L) + "\": \"7\"}").getBytes(StandardCharsets.UTF_8));
        Main main = startMain();
        assertEquals("7", text(main, R.id.config_version));
        main.findViewById(R.id.update_btn).performClick();
        assertEquals(StringDecoder.decode(3545372632102777238L), ShadowToast.getTextOfLatestToast());
    }

    private Main startWithLatestVersion(int versionCode) throws Exception {
        // Port 0 picks a free loopback port, and every path returns the JSON body that UpdateTask
        // parses.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = ("{\"versionCode\": " + versionCode + ", \"message\": \"Faster\"}").getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            // requestUrl is static, so this redirects the UpdateTask that Main starts.
            UpdateTask.requestUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
            // Running AsyncTask work inline on the calling thread makes the request finish during
            // startMain, before the server stops.
            ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
            return startMain();
        } finally {
            // Stopping here leaves any later request in the same test unanswered.
            server.stop(0);
        }
    }

    @Test
    public void newerAppVersionShowsNoticeThatOpensTheStore() throws Exception {
        // 15 counts as newer than this build, so Main shows the notice with the served message.
        Main main = startWithLatestVersion(15);
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Faster", shadowOf(notice).getMessage().toString());
        // The positive button must open the store page for this package and then finish Main.
        notice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("market://details?id=com.talvavik.best", shadowOf(app).getNextStartedActivity().getDataString());
        assertTrue(main.isFinishing());
    }

    @Test
    public void sameVersionOrUnreachableServerShowsNothing() throws Exception {
        // 14 is not newer, and the second Main's request reaches the stopped server and fails;
        // neither case shows a dialog.
        startWithLatestVersion(14);
        startMain();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void logScreenShowsTheLinesOfAConnectionAttemptAndLaterOnes() throws Exception {
        Main main = startMain();
        // A .invalid name never resolves and has no colon, so run tries port 443 and fails with
        // UnknownHostException.
        app.getSharedPreferences("profile-" + main.profile.uuid, 0).edit()
                .putString("server_address", "nohost.invalid").commit();
        consent(main, Activity.RESULT_OK);
        service.onStartCommand(shadowOf(app).getNextStartedService(), 0, 1);
        // waitFor idles, so both log lines reach logLines before the log screen binds.
        waitFor(() -> service.getState() == 5);

        main.findViewById(R.id.log_btn).performClick();
        LogActivity log = Robolectric.buildActivity(LogActivity.class, shadowOf(main).getNextStartedActivity())
                .setup().get();
        idle();
        // The title set on the action bar appears on the toolbar, so LogActivity uses that toolbar
        // as its action bar.
        log.getActionBar().setTitle("Log");
        assertEquals("Log", ((Toolbar) log.findViewById(R.id.toolbar)).getTitle());
        // The fragment's view is a ListView, filled by replay when its monitor bound.
        ListView lines = (ListView) log.getFragmentManager().findFragmentById(R.id.frame_layout).getView();
        assertEquals("Connecting to nohost.invalid:443", lines.getItemAtPosition(0));
        assertTrue(((String) lines.getItemAtPosition(1)).contains("UnknownHostException"));
        // An intent with no UUID logs "No profile null", a third line that must arrive live.
        service.onStartCommand(new Intent(), 0, 2);
        idle();
        assertEquals(3, lines.getCount());
    }

    @Test
    public void browserLoadsThePortalSavesPagesAndGoesBack() {
        Main main = startMain();
        main.findViewById(R.id.browser_btn).performClick();
        ActivityBrowser browser = Robolectric.buildActivity(ActivityBrowser.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        WebView web = browser.findViewById(R.id.webview);
        assertEquals("https://vpn-portal.example", shadowOf(web).getLastLoadedUrl());
        // Progress from the chrome client is copied to the progress bar.
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 40);
        assertEquals(40, ((ProgressBar) browser.findViewById(R.id.web_progress)).getProgress());
        // A finished page's URL is saved under "url" in the default preferences.
        shadowOf(web).getWebViewClient().onPageFinished(web, "https://vpn-portal.example/account");
        assertEquals("https://vpn-portal.example/account",
                PreferenceManager.getDefaultSharedPreferences(app).getString("url", null));

        shadowOf(web).setCanGoBack(true);
        // Back walks the web history while there is any, and finishes the screen only when there
        // is none.
        browser.onBackPressed();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(browser.isFinishing());
        shadowOf(web).setCanGoBack(false);
        browser.onBackPressed();
        assertTrue(browser.isFinishing());
    }
}
