/*
 * Every click launches a market: URI built from the package name, then finishes Main, whichever
 * button it is attached to.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import renz.javacodez.vpn.Main;

/** The update notice's button: opens the app's store page and closes Main. */
public class DialogButtonListener implements DialogInterface.OnClickListener {
    private final Main main;

    public DialogButtonListener(Main main) {
        this.main = main;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        main.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + main.getPackageName())));
        main.finish();
    }
}
