/*
 * Base for screens that follow OpenVpnService. The constructor binds; onServiceConnected registers
 * the monitor, replays the service's log and reports its state, and from then on the service calls
 * update and onMessage on the main thread. With ticking on, a one-second loop fills speedStats.
 * Each instance must be ended with unbind.
 */
package renz.openconnect.core;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

/** Follows OpenVpnService: its state, its byte counts, its log and, when ticking, its speeds each second. */
public abstract class ServiceMonitor {
    /**
     * Counter values as of the last update; tick subtracts them to get speeds.
     */
    public final Stats totalStats = new Stats();
    public final Stats speedStats = new Stats();
    public final Connection connection = new Connection();

    private final Context context;
    private final boolean ticking;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OpenVpnService service;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // Example: rx was 10000 at the last update and is 12048 now, so the rx speed is 2048
            // for about one second; update then stores 12048 as the new base.
            speedStats.rxBytes = service.getRxBytes() - totalStats.rxBytes;
            speedStats.txBytes = service.getTxBytes() - totalStats.txBytes;
            // Reposted before update so the loop keeps running; only detach removes it.
            handler.postDelayed(this, 1000);
            update(service);
        }
    };

    public static class Stats {
        public long rxBytes;
        public long txBytes;
    }

    public ServiceMonitor(Context context, boolean ticking) {
        this.context = context;
        this.ticking = ticking;
        // BIND_AUTO_CREATE creates the service if it is not running, so a screen can bind before
        // any connection starts.
        context.bindService(new Intent(context, OpenVpnService.class), connection, Context.BIND_AUTO_CREATE);
    }

    public abstract void onServiceUpdate(OpenVpnService service);

    public abstract void onMessage(String message);

    void update(OpenVpnService service) {
        totalStats.rxBytes = service.getRxBytes();
        totalStats.txBytes = service.getTxBytes();
        onServiceUpdate(service);
    }

    public void unbind() {
        detach();
        context.unbindService(connection);
    }

    private void detach() {
        // Callbacks are removed before service is nulled, so no pending tick runs against a null
        // service.
        handler.removeCallbacks(tick);
        if (service != null) {
            service.monitors.remove(this);
            service = null;
        }
    }

    public class Connection implements ServiceConnection {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            service = ((OpenVpnService.LocalBinder) binder).getService();
            service.monitors.add(ServiceMonitor.this);
            for (String line : service.logLines) {
                onMessage(line);
            }
            update(service);
            if (ticking) {
                handler.postDelayed(tick, 1000);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Called when the service's process goes away; the binding itself stays, so
            // onServiceConnected runs again if the service returns.
            detach();
        }

        public void stopVpn() {
            if (service != null) {
                service.stop();
            }
        }
    }
}
