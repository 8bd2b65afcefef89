/*
 * Shows the irrigation programs returned by wheelIrrigationGroup and lets the user open or control
 * each one. findView, called from onCreateView, creates the request helper and an adapter over the
 * shared list, which load later clears and refills. load runs on every resume, on each
 * program_change push from the app-wide socket, and after a successful operate call. The adapter
 * calls operate back with an action type and a program id, and a progress dialog shows while that
 * request runs. MyHandler is replaced on each resume and cleared on destroy, and it redraws the
 * adapter about once per second.
 */
package cn.pelnolio.android.ui.fragment.control;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import cn.pelnolio.android.ApplicationI;
import cn.pelnolio.android.R;
import cn.pelnolio.android.base.http.Http2Interface;
import cn.pelnolio.android.base.http.Http2request;
import cn.pelnolio.android.base.http.HttpBean;
import cn.pelnolio.android.base.http.HttpJsonBean;
import cn.pelnolio.android.bean.irrigation.WebSocketProgramChangeBean;
import cn.pelnolio.android.bean.irrigation.setting.IrrigationSettingBean;
import cn.pelnolio.android.my_view.MyNoDataListView;
import cn.pelnolio.android.ui.activity.irrigation.IrrigationOperationActivity;
import cn.pelnolio.android.ui.activity.irrigation.NoRunActivity;
import cn.pelnolio.android.ui.adatper.irrigation.LgMainAdapter;
import cn.pelnolio.android.ui.fragment.BaseFragment;
import cn.pelnolio.android.websocket.WebSocketView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ControlIrrigationFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, LgMainAdapter.LgCallBack {
    View view;
    MyHandler myHandler;
    LgMainAdapter adapter;
    MyNoDataListView listview;
    Http2request http2request;
    /**
     * The adapter is built over this instance, so load must change its contents rather than
     * replace it.
     */
    List<IrrigationSettingBean> list = new ArrayList<>();
    WebSocketView webSocketView;
    ProgressDialog progressDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.control_irrigation_fragment, null);
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setTitle("");
        progressDialog.setMessage("正在加载中，请稍等......");
        progressDialog.setCancelable(true);
        findView();
        return view;
    }

    private void load() {
        http2request.wheelIrrigationGroup(new Http2Interface() {
            @Override
            public void ok(String result, HttpBean httpBean) {
                listview.setNodataView();
                HttpJsonBean<IrrigationSettingBean> b = new HttpJsonBean<>(httpBean.data, IrrigationSettingBean.class);
                // Replacing the contents of list keeps the adapter's reference valid before the
                // redraw.
                list.clear();
                list.addAll(b.getBeanList());
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        load();
        addWebSocket();
        // Pending messages of the old handler are dropped first, so two refresh loops do not run
        // after a pause and resume.
        if (myHandler != null) {
            myHandler.removeCallbacksAndMessages(null);
            myHandler = null;
        }
        myHandler = new MyHandler(adapter);
    }

    private void addWebSocket() {
        // Created once and reused, so the same listener object goes to addSocketView on each
        // resume and to removeSocketView in onDestroy.
        if (webSocketView == null) {
            webSocketView = new WebSocketView() {
                @Override
                public void program_change(WebSocketProgramChangeBean value) {
                    // A program change pushed over the socket triggers a full reload of the
                    // program list.
                    load();

                }

                @Override
                public void reconnection() {

                }

                @Override
                public void loadLocalMsg(String result) {

                }
            };
        }
        ApplicationI.getInstance().addSocketView(webSocketView);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ApplicationI.getInstance().removeSocketView(webSocketView);
        if (myHandler != null) {
            myHandler.removeCallbacksAndMessages(null);
            myHandler = null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private void findView() {
        http2request = new Http2request(getContext());
        listview = (MyNoDataListView) view.findViewById(R.id.listview);
        listview.setOnItemClickListener(this);
        adapter = new LgMainAdapter(getContext(), list);
        adapter.setLgCallBack(this);
        listview.setAdapter(adapter);

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {


        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Run states 0, 3 and 4 open NoRunActivity and every other state opens
        // IrrigationOperationActivity; for example, a program in state 3 with id 12 starts
        // NoRunActivity with extra "id" 12.
        if (list.get(position).getProgram_run_state() == 0 || list.get(position).getProgram_run_state() == 3 || list.get(position).getProgram_run_state() == 4) {
            startActivity(new Intent(getContext(), NoRunActivity.class).putExtra("id", list.get(position).getProgram_id()));
        } else {
            startActivity(new Intent(getContext(), IrrigationOperationActivity.class).putExtra("id", list.get(position).getProgram_id()));
        }
    }

    @Override
    public void operate(int type, long id) {


        // Reuses the dialog made in onCreateView and swaps its loading text for an in-progress
        // message.
        progressDialog.setMessage("正在操作，请等待...");
        progressDialog.show();
        http2request.programController(id, type, new Http2Interface() {
            @Override
            public void ok(String result, HttpBean httpBean) {
                progressDialog.dismiss();
                load();
                progressDialog.dismiss();


            }

            @Override
            public void error(int code, String data) {
                // The dialog is closed on failure too, so it does not stay open after an error
                // response.
                super.error(code, data);
                progressDialog.dismiss();

            }
        });
    }

    // Periodically refreshes the adapter (e.g. for running timers) until stopped
    public static class MyHandler extends Handler {
        /**
         * Held weakly so the pending loop does not keep the adapter alive; once the adapter is
         * collected, the loop keeps rescheduling but redraws nothing.
         */
        WeakReference<LgMainAdapter> weakReference;
        /**
         * When true, handleMessage returns without posting again, which ends the loop.
         */
        public boolean isStop = false;

        public MyHandler(LgMainAdapter activity) {
            weakReference = new WeakReference<>(activity);
            // The first redraw comes 10 ms after creation and later ones come every 1000 ms; the
            // no-argument Handler constructor ties messages to the creating thread's looper.
            sendEmptyMessageDelayed(1, 10);

        }

        @Override
        public void handleMessage(Message msg) {
            if (isStop) {
                return;
            }
            if (weakReference.get() != null) {
                weakReference.get().notifyDataSetChanged();
            }
            sendEmptyMessageDelayed(1, 1000);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
