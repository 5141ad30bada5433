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

        Toolbar tb = (Toolbar) findViewById(R.id.toolbar);
        setActionBar(tb);
        
        LogFragment lv = new LogFragment();
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.replace(R.id.frame_layout, lv);
        ft.commit();
    }
}
