package cn.pelnolio.android.ui;

import android.os.Handler;
import android.os.Message;

import cn.pelnolio.android.ui.adatper.control.valve.ValveRecyclerAdapter;

import java.lang.ref.WeakReference;

/**
 * Holds the adapter weakly so pending messages do not keep it alive. Each message reposts itself
 * one second later while the adapter is still alive.
 */
public  class MyHandler extends Handler {
    WeakReference<ValveRecyclerAdapter> mValveRecyclerAdapter;
    public MyHandler(ValveRecyclerAdapter activity) {
        mValveRecyclerAdapter =new WeakReference<>(activity);
    }
    @Override
    public void handleMessage(Message msg) {
        ValveRecyclerAdapter a=mValveRecyclerAdapter.get();
        if(a==null){
            return;
        }
        a.notifyDataSetChanged();

        // 每秒刷新一次
        sendEmptyMessageDelayed(1,1000);
    }
}
