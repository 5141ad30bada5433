package com.google.android.material.snackbar;

import android.view.View;
import android.widget.Toast;

/** Small replacement for the material Snackbar (not served here): shows its text as a platform Toast. */
public class Snackbar {
    public static final int LENGTH_LONG = 0;

    private final Toast toast;

    private Snackbar(Toast toast) {
        this.toast = toast;
    }

    public static Snackbar make(View view, CharSequence text, int duration) {
        // Durations other than LENGTH_LONG, even indefinite, give a short Toast here, unlike
        // Material, whose indefinite bar stays up.
        return new Snackbar(Toast.makeText(view.getContext(), text,
                duration == LENGTH_LONG ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT));
    }

    public void show() {
        toast.show();
    }
}
