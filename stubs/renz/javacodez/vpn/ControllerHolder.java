package renz.javacodez.vpn;

/**
 * Stand-in for the ad service's hook (ads are not rebuilt here): Main tells the controller when a connection is
 * started or stopped, and this plain controller shows nothing.
 */
public class ControllerHolder {
    public static ControllerHolder instance;

    public final Controller controller = new Controller();

    public static class Controller {
        public void onConnect() {
        }

        public void onDisconnect() {
        }
    }
}
