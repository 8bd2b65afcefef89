/*
 * Base for the app's fragments. It relays a local "farm online" broadcast to an optional
 * StatusInterface listener and wires a header back button to pop the fragment back stack. A
 * subclass calls initStatusLocalBroadcast, which first pushes the current static isOnline value to
 * the listener and then registers a receiver; onDestroyView unregisters it. setStatusInterface
 * must be called before initStatusLocalBroadcast for the initial value to reach the listener.
 */
package cn.pelnolio.android.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;

import cn.pelnolio.android.R;

public class BaseFragment extends Fragment {

    private LocalBroadcastManager statusBroadcastManager;
    private BroadcastReceiver statusListClickReceiver;

    public void setStatusInterface(StatusInterface statusInterface) {
        this.statusInterface = statusInterface;
    }

    private StatusInterface statusInterface;

    /**
     * Static, so a single value is shared by every fragment. Code in this class only reads it.
     */
    public static boolean isOnline = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Log.e("ffff", hidden + "============>");
    }

    protected void initStatusLocalBroadcast() {
        if (statusInterface != null)
            statusInterface.isOnLine(isOnline);
        // The application context is taken through getActivity(), so this must run while the
        // fragment is attached.
        statusBroadcastManager = LocalBroadcastManager.getInstance(getActivity().getApplicationContext());
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.app.pelnolio.farm_online");
        statusListClickReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (action.equals("android.app.pelnolio.farm_online")) {
                    // This local shadows the static field, so the broadcast value reaches only the
                    // listener and the shared isOnline is left unchanged.
                    boolean isOnline = intent.getBooleanExtra("isOnline", false);
                    if (statusInterface != null)
                        statusInterface.isOnLine(isOnline);
                }
            }
        };
        statusBroadcastManager.registerReceiver(statusListClickReceiver, intentFilter); //注册Receiver
    }

    @Override
    public void onDestroyView() {
        // The null check covers fragments that never called initStatusLocalBroadcast. Only the
        // receiver from the latest call is held, so call it once per view.
        if (statusBroadcastManager != null)
            statusBroadcastManager.unregisterReceiver(statusListClickReceiver);
        super.onDestroyView();
    }

    /**
     * The view must contain head_back_iv. The click pops the activity's back stack, which closes
     * this fragment only if it was added with addToBackStack.
     */
    protected void setBack(View view) {
        view.findViewById(R.id.head_back_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });
    }

    public interface StatusInterface {
        void isOnLine(boolean isOnline);
    }

    private static final String STATE_SAVE_IS_HIDDEN = "STATE_SAVE_IS_HIDDEN";

}
