package unnamed;

import android.app.Activity;

import androidx.appcompat.widget.Toolbar;

/** The app's base Activity: a delegate that sets the action bar, and a dispatcher for the default Back. */
public class CompatActivity extends Activity {
    public final BackPressedDispatcher backPressedDispatcher = new BackPressedDispatcher();

    public Delegate getDelegate() {
        return new Delegate();
    }

    public class Delegate {
        public void setSupportActionBar(Toolbar toolbar) {
            setActionBar(toolbar);
        }
    }

    public class BackPressedDispatcher {
        public void onBackPressed() {
            CompatActivity.super.onBackPressed();
        }
    }
}
