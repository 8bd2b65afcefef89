/*
 * Shows the relays of the selected farmland as a two-column grid and keeps it current. On creation
 * it reads the selection held by ControlValveFragment and asks ValvePresenter for the relays. The
 * presenter returns them through showFarm, which refills the mData list the adapter was built on.
 * A WebSocketView registered on each resume patches those RelayBean objects in place. A local
 * broadcast receiver reloads the list when a select broadcast carries a farmland tag, and online
 * status arrives through isOnLine and is pushed into the adapter.
 */
package cn.pelnolio.android.ui.fragment.control.valve;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.pelnolio.android.ApplicationI;
import cn.pelnolio.android.R;
import cn.pelnolio.android.base.ui_view.recycler.ValveItemDecoration;
import cn.pelnolio.android.bean.valve.RelayBean;
import cn.pelnolio.android.ui.MyHandler;
import cn.pelnolio.android.ui.adatper.control.valve.ValveRecyclerAdapter;
import cn.pelnolio.android.ui.contract.valve.ValveView;
import cn.pelnolio.android.ui.fragment.BaseFragment;
import cn.pelnolio.android.ui.fragment.control.ControlValveFragment;
import cn.pelnolio.android.ui.presenter.valve.ValvePresenter;
import cn.pelnolio.android.websocket.WebSocketView;

import com.blankj.utilcode.util.SizeUtils;

import java.util.ArrayList;
import java.util.List;

public class Valve1Fragment extends BaseFragment implements ValveView, BaseFragment.StatusInterface {
    View view;
    RecyclerView recyclerView;
    public ValveRecyclerAdapter valveRecyclerAdapter;
    WebSocketView webSocketView;
    MyHandler handler;
    Long farmlandId = null;
    private ValvePresenter valvePresenter;
    /**
     * The adapter is built on this list instance, so showFarm and the socket callbacks change its
     * contents but never replace it.
     */
    private List<RelayBean> mData = new ArrayList<>();
    LocalBroadcastManager broadcastManager;
    BroadcastReceiver mItemViewListClickReceiver;
    boolean isOnLine = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_valve1, null);
        valvePresenter = new ValvePresenter(getContext(), this);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        // The adapter must exist before getFarm runs, because showFarm calls notifyDataSetChanged
        // on it.
        valveRecyclerAdapter = new ValveRecyclerAdapter(mData,isOnLine);
        recyclerView.setAdapter(valveRecyclerAdapter);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        recyclerView.addItemDecoration(new ValveItemDecoration(SizeUtils.dp2px(8)));

        // Starts from the farmland already selected on the parent screen; null passes no farmland
        // to the presenter.
        farmlandId = ControlValveFragment.selectTag;
        initLocalBroadcast();
        valvePresenter.getFarm(farmlandId);
        // MyHandler holds the adapter and gets an empty message 1 one second from now; onDestroy
        // removes every pending message and callback.
        handler = new MyHandler(valveRecyclerAdapter);
        handler.sendEmptyMessageDelayed(1, 1000);
        setStatusInterface(this);
        initStatusLocalBroadcast();
        return view;
    }

    /**
     * Builds the socket listener only once and hands the same instance to the application on every
     * resume; onDestroy removes it.
     */
    private void addWebSocket() {

        if (webSocketView == null) {
            webSocketView = new WebSocketView() {

                @Override
                public void relaysStatus(List<RelayBean> list) {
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
                    // This fragment's own receiver returns on change=true without reloading, so
                    // this broadcast does not trigger another getFarm here.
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
                            temp.last_irrigation = relayBean.last_irrigation;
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

    @Override
    public void onResume() {
        super.onResume();
        addWebSocket();
    }


    @Override
    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        handler = null;
        ApplicationI.getInstance().removeSocketView(webSocketView);
        super.onDestroy();
    }

    @Override
    public void showFarm(List<RelayBean> data) {
        mData.clear();
        mData.addAll(data);
        valveRecyclerAdapter.notifyDataSetChanged();
    }

    /**
     * Registered in onCreateView and unregistered in onDestroyView, so it lives with the
     * fragment's view.
     */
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
                    if (intent.getBooleanExtra("change", false)) {
                        return;
                    }
                    // A missing tag yields the default -1, which maps back to null; an intent
                    // without a tag therefore reloads with no farmland.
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
    public void onDestroyView() {
        if (broadcastManager != null)
            broadcastManager.unregisterReceiver(mItemViewListClickReceiver);
        super.onDestroyView();
    }

    @Override
    public void isOnLine(boolean isOnorOff) {
        isOnLine = isOnorOff;
        valveRecyclerAdapter.setOnline(isOnLine);
        valveRecyclerAdapter.notifyDataSetChanged();
    }
}
