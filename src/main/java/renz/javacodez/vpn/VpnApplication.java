/*
 * Application.onCreate runs before any activity or service of the process, so
 * ProfileManager.context is set before they can read it.
 */
package renz.javacodez.vpn;

import android.app.Application;

import unnamed.ProfileManager;

/** The app's start: gives ProfileManager the context that Main registers its profile with. */
public class VpnApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        ProfileManager.context = this;
    }
}
