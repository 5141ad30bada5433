/*
 * Each view gets its own non-ticking ServiceMonitor, whose onMessage appends to the list's
 * adapter. On binding, the monitor replays every earlier line, so the list starts complete and
 * grows as the service logs more.
 */
package unnamed;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import renz.openconnect.core.OpenVpnService;
import renz.openconnect.core.ServiceMonitor;

/** Lists the VPN service's log lines, new ones as they come. */
public class LogFragment extends Fragment {
    private ServiceMonitor monitor;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ArrayAdapter<String> lines = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1);
        ListView list = new ListView(getActivity());
        list.setAdapter(lines);
        monitor = new ServiceMonitor(getActivity(), false) {
            @Override
            public void onServiceUpdate(OpenVpnService service) {
            }

            @Override
            public void onMessage(String message) {
                // Runs on the main thread, where the service posts its log lines, so the adapter
                // changes on the UI thread.
                lines.add(message);
            }
        };
        return list;
    }

    @Override
    public void onDestroyView() {
        // Unbinding removes the monitor from the service, so it stops adding to a list that is
        // gone.
        monitor.unbind();
        super.onDestroyView();
    }
}
