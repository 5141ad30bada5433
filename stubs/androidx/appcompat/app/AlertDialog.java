package androidx.appcompat.app;

import android.content.Context;

/** Small replacement for androidx AlertDialog (not served here): its Builder is the platform's own. */
public class AlertDialog {
    /**
     * Here create() returns a platform AlertDialog, unlike androidx, whose Builder builds its own
     * AlertDialog class.
     */
    public static class Builder extends android.app.AlertDialog.Builder {
        public Builder(Context context) {
            super(context);
        }
    }
}
