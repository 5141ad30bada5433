/*
 * Hosts a LogFragment in the frame_layout container and installs the layout's toolbar as the
 * action bar; everything shown below the toolbar comes from the fragment.
 */
package renz.javacodez.vpn;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import com.talvavik.best.R;

import unnamed.LogFragment;

public class LogActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frame_layout);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setActionBar(toolbar);

        LogFragment fragment = new LogFragment();
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        // Replace, not add, so a fragment restored into the container after recreation is swapped
        // for the fresh one.
        transaction.replace(R.id.frame_layout, fragment);
        transaction.commit();
    }
}
