/*
 * Owns one notification channel and one notification slot. Each show replaces the previous text,
 * and a tap opens whichever screen called addListener last.
 */
package unnamed;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;

import com.talvavik.best.R;

/** Shows the VPN's state as the service's notification; a tap opens the screen that follows the connection. */
public class StatusNotifier {
    private static final String CHANNEL = "vpn_status";

    private final Service service;
    private final NotificationManager manager;
    private PendingIntent screen;

    public StatusNotifier(Service service) {
        this.service = service;
        manager = service.getSystemService(NotificationManager.class);
        // An existing channel with this id is not duplicated by creating it again.
        manager.createNotificationChannel(new NotificationChannel(CHANNEL, service.getString(R.string.app_name),
                NotificationManager.IMPORTANCE_LOW));
    }

    public void addListener(Activity activity) {
        // Until this is called, screen is null, so the notification opens nothing when tapped.
        screen = PendingIntent.getActivity(service, 0, new Intent(service, activity.getClass()),
                PendingIntent.FLAG_IMMUTABLE);
    }

    public void show(String state) {
        // Id 1 is fixed, so the newest state replaces the old notification instead of adding
        // another.
        manager.notify(1, new Notification.Builder(service, CHANNEL)
                .setSmallIcon(android.R.drawable.ic_lock_lock)
                .setContentTitle(service.getString(R.string.app_name))
                .setContentText(state)
                .setContentIntent(screen)
                .build());
    }
}
