/*
 * Lists the relays of the selected farmland in a ListView and keeps the rows current.
 * ValvePresenter loads relays into showFarm, which refills the mData list shared with
 * ValveAdapter. A WebSocketView patches those RelayBean objects in place. Socket updates then post
 * a select broadcast flagged change, and this fragment's own receiver answers by redrawing the
 * list. A select broadcast without that flag instead switches farmland and reloads. Online status
 * from isOnLine is pushed into the adapter.
 */
package cn.pelnolio.android.ui.fragment.control.valve;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.pelnolio.android.ApplicationI;
import cn.pelnolio.android.R;
import cn.pelnolio.android.bean.valve.RelayBean;
import cn.pelnolio.android.ui.adatper.control.valve.ValveAdapter;
import cn.pelnolio.android.ui.contract.valve.ValveView;
import cn.pelnolio.android.ui.fragment.BaseFragment;
import cn.pelnolio.android.ui.fragment.control.ControlValveFragment;
import cn.pelnolio.android.ui.presenter.valve.ValvePresenter;
import cn.pelnolio.android.websocket.WebSocketView;

import java.util.ArrayList;
import java.util.List;

public class Valve2Fragment  extends BaseFragment implements ValveView, BaseFragment.StatusInterface {
    View view;
    ListView listview;
    ValveAdapter adapter;
    WebSocketView webSocketView;
    Long farmlandId = null;
    private ValvePresenter valvePresenter;
    /**
     * The adapter holds this same list instance; it is only cleared and refilled, never replaced.
     */
    private List<RelayBean> mData = new ArrayList<>();
    LocalBroadcastManager broadcastManager;
    BroadcastReceiver mItemViewListClickReceiver;
    boolean isOnLine = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_valve2, null);
        valvePresenter = new ValvePresenter(getContext(), this);
        farmlandId = ControlValveFragment.selectTag;
        // initView must run first, because setAdapter needs the listview it looks up.
        initView();
        adapter=new ValveAdapter(getContext(),mData,isOnLine);
        listview.setAdapter(adapter);
        initLocalBroadcast();
        // The socket listener is registered here and again in onResume, both times with the same
        // instance.
        addWebSocket();
        valvePresenter.getFarm(farmlandId);
        setStatusInterface(this);
        initStatusLocalBroadcast();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        addWebSocket();
    }

    private void addWebSocket() {

        if (webSocketView == null) {
            webSocketView = new WebSocketView() {

                @Override
                public void relaysStatus(List<RelayBean> list) {
                    super.relaysStatus(list);
                    for (int j = 0; j < list.size(); j++) {
                        RelayBean adbRelay = list.get(j);

                        for (int i = 0; i < mData.size(); i++) {

                            RelayBean temp = mData.get(i);
                            if (adbRelay.relays_id == temp.relays_id) {
                                temp.relays_pressure = adbRelay.relays_pressure;
                                temp.relays_voltage = adbRelay.relays_voltage;
                                temp.start_time = adbRelay.start_time;
                                temp.end_time = adbRelay.end_time;
                                temp.correctStatus(adbRelay.relays_state);
                                break;
                            }
                        }
                    }
                    Intent intent = new Intent("android.app.pelnolio.select");
                    intent.putExtra("change", true);
                    LocalBroadcastManager.getInstance(getContext().getApplicationContext()).sendBroadcast(intent);
                }

                @Override
                public void relaysChange(RelayBean relayBean, String type) {
                    for (int i = 0; i < mData.size(); i++) {
                        RelayBean temp = mData.get(i);
                        if (relayBean.relays_id == temp.relays_id) {
                            temp.relays_pressure = relayBean.relays_pressure;
                            temp.relays_voltage = relayBean.relays_voltage;
                            temp.start_time = relayBean.start_time;
                            temp.end_time = relayBean.end_time;
                            temp.relays_state = relayBean.relays_state;
                            Intent intent = new Intent("android.app.pelnolio.select");
                            intent.putExtra("change", true);
                            LocalBroadcastManager.getInstance(getContext().getApplicationContext()).sendBroadcast(intent);
                            return;
                        }
                    }

                }

                @Override
                public void loadLocalMsg(String sql) {

                }

                @Override
                public void reconnection() {
                    valvePresenter.getFarm(farmlandId);
                }
            };

        }
        ApplicationI.getInstance().addSocketView(webSocketView);
    }

    private void initView() {
        listview = (ListView) view.findViewById(R.id.listview);

    }

    @Override
    public void showFarm(List<RelayBean> data) {
        mData.clear();
        mData.addAll(data);
        adapter.notifyDataSetChanged();

    }

    private void initLocalBroadcast() {
        broadcastManager = LocalBroadcastManager.getInstance(getContext().getApplicationContext());
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.app.pelnolio.select");
        intentFilter.addAction("android.app.pelnolio.faemselect");
        mItemViewListClickReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (action == "android.app.pelnolio.select") {
                    // change=true marks a redraw request from the socket callbacks, so the list
                    // redraws without touching farmlandId.
                    if(intent.getBooleanExtra("change",false)){
                        adapter.notifyDataSetChanged();
                        return;
                    }
                    // The default -1 stands for a missing tag and becomes null, so getFarm then
                    // gets no farmland.
                    farmlandId = intent.getLongExtra("tag", -1);
                    if (farmlandId == -1L)
                        farmlandId = null;
                    // isClean asks the presenter to clear its data before the reload.
                    if (intent.getBooleanExtra("isClean", false))
                        valvePresenter.cleanData();
                    valvePresenter.getFarm(farmlandId);

                }

            }
        };
        broadcastManager.registerReceiver(mItemViewListClickReceiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches the socket listener; onDestroyView has already unregistered the broadcast
        // receiver by this point.
        ApplicationI.getInstance().removeSocketView(webSocketView);
    }

    @Override
    public void onDestroyView() {
        if (broadcastManager != null)
            broadcastManager.unregisterReceiver(mItemViewListClickReceiver);
        super.onDestroyView();
    }

    @Override
    public void isOnLine(boolean isOnorOff) {
        isOnLine = isOnorOff;
        adapter.setOnLine(isOnLine);
        adapter.notifyDataSetChanged();
    }
}
