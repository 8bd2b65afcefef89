/*
 * Shows a paged sensor list inside a SmartRefreshLayout, where pull-to-refresh reloads the first
 * page and scrolling to the end appends the next page of five. Paging offsets come from PageTools,
 * and after each successful page load PageTools is told how many rows are shown. MyHandler starts
 * a loop that, every 60 seconds, calls update, which fetches again all rows currently shown and
 * replaces them in place. A WebSocketView with empty callbacks is registered with ApplicationI
 * while the fragment lives, and tapping a row opens DataActivity with that sensor.
 */
package cn.pelnolio.android.ui.fragment.status;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.pelnolio.android.ApplicationI;
import cn.pelnolio.android.R;
import cn.pelnolio.android.base.http.Http2Interface;
import cn.pelnolio.android.base.http.Http2request;
import cn.pelnolio.android.base.http.HttpBean;
import cn.pelnolio.android.base.http.HttpJsonBean;
import cn.pelnolio.android.bean.status.DataBean;
import cn.pelnolio.android.my_view.sensor.SensorAdapter;
import cn.pelnolio.android.my_view.sensor.SensorBean;
import cn.pelnolio.android.tools.PageTools;
import cn.pelnolio.android.ui.activity.status.DataActivity;
import cn.pelnolio.android.ui.adatper.status.DataAdapter;
import cn.pelnolio.android.ui.fragment.BaseFragment;
import cn.pelnolio.android.websocket.WebSocketView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class DataFragment extends BaseFragment implements  OnRefreshListener, DataAdapter.OnItemClickCallBack, OnRefreshLoadMoreListener,AdapterView.OnItemClickListener {
    ListView recyclerView;
    SmartRefreshLayout smartLl;
    SensorAdapter adapter;
    Http2request http2request;
    PageTools pageTools = new PageTools();
    /**
     * SensorAdapter holds this same list object, so every load changes its contents in place.
     */
    List<SensorBean> data = new ArrayList<>();
    private WebSocketView webSocketView;
    MyHandler handler;
    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view=inflater.inflate(R.layout.data_fragment,null);
        http2request = new Http2request(getContext());
        // findView must run before load, because the load callbacks call smartLl and the adapter
        // is set on the list found here.
        findView();

        adapter=new SensorAdapter(getContext(),data);
        recyclerView.setAdapter(adapter);
        recyclerView.setOnItemClickListener(this);

        // Passing false loads the first page and replaces any existing rows.
        load(false);
        // The socket view has empty callbacks. It stays registered until a new view replaces it
        // or onDestroy removes it.
        if (webSocketView != null) {
            ApplicationI.getInstance().removeSocketView(webSocketView);
        }
        webSocketView = new WebSocketView() {
            @Override
            public void loadLocalMsg(String msg) {

            }

            @Override
            public void instrumentChange(DataBean.InstrumentsBean data) {

            }

            @Override
            public void reconnection() {

            }
        };
        ApplicationI.getInstance().addSocketView(webSocketView);
        // If onCreateView runs again on the same instance, the old handler's pending messages are
        // removed, so only one polling loop runs.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        handler = new MyHandler(this);
        // Sends message 1 after 60,000 ms, and handleMessage schedules the next one each time, so
        // this single call starts a repeating one-minute poll.
        handler.sendEmptyMessageDelayed(1,1000*60);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Unregisters the socket view and drops pending messages, so the poll stops calling update
        // once the fragment is destroyed.
        ApplicationI.getInstance().removeSocketView(webSocketView);
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * isLoad true appends the page at PageTools' next offset; false requests the first offset and
     * replaces the list.
     */
    private void load(boolean isLoad) {
        int offset;
        if (isLoad){
            offset = pageTools.getOffset();
        }else {
            offset =  pageTools.getFirstOffset();
        }
        http2request.sensorList(offset,5, new Http2Interface() {
            @Override
            public void ok(String msg, HttpBean bean) {
                smartLl.finishRefresh();
                HttpJsonBean<SensorBean> httpJsonBean = new HttpJsonBean<>(bean.data, SensorBean.class);
                // A refresh clears the old rows before adding the new page, while load-more keeps
                // them and appends.
                if (!isLoad) {
                    data.clear();
                }
                List<SensorBean> beanList = httpJsonBean.getBeanList();
                data.addAll(beanList);
                // The no-data view follows the total row count, not the page size, so an empty
                // load-more after earlier pages leaves it hidden.
                if (data.size() == 0) {
                    view.findViewById(R.id.nodata).setVisibility(View.VISIBLE);
                } else {
                    view.findViewById(R.id.nodata).setVisibility(View.GONE);
                }
                adapter.notifyDataSetChanged();
                // PageTools receives the running total; for example, a first page of 5 rows
                // followed by a page of 3 reports 5 and then 8.
                pageTools.loadOk(data.size());
                if (isLoad) {
                    // A page shorter than five rows means the end was reached, so further
                    // load-more is switched off until onRefresh resets it; for example, 3 rows
                    // finishes with no more data, while 5 rows finishes normally.
                    if (beanList.size() < 5) {
                        smartLl.finishLoadMoreWithNoMoreData();
                    } else {
                        smartLl.finishLoadMore();
                    }
                } else {
                    smartLl.finishRefresh();
                }
            }

            @Override
            public void error(int code, String msg) {
                super.error(code, msg);
                // Both refresh and load-more are finished as failed, because this callback serves
                // both cases and does not know which one was running.
                smartLl.finishLoadMore(false);
                smartLl.finishRefresh(false);
                if (data.size() == 0) {
                    view.findViewById(R.id.nodata).setVisibility(View.VISIBLE);
                } else {
                    view.findViewById(R.id.nodata).setVisibility(View.GONE);
                }
            }

        });
    }
    /**
     * Polling refresh: it requests offset 0 with a count equal to the rows shown, so for 10 rows
     * it calls sensorList(0,10), and the fresh values replace the list without changing its
     * length. Errors are ignored because the handler schedules the next poll anyway.
     */
    public void update() {
        http2request.sensorList(0,data.size(), new Http2Interface() {
            @Override
            public void ok(String msg, HttpBean bean) {
                smartLl.finishRefresh();
                HttpJsonBean<SensorBean> httpJsonBean = new HttpJsonBean<>(bean.data, SensorBean.class);

                List<SensorBean> beanList = httpJsonBean.getBeanList();
                data.clear();
                data.addAll(beanList);

                adapter.notifyDataSetChanged();
            }

            @Override
            public void error(int code, String msg) {
            }

        });
    }
    private void findView() {
        smartLl=view.findViewById(R.id.smartLl);
        smartLl.setRefreshFooter(new ClassicsFooter(getContext()));
        // Load-more fires on its own at the end of the list, but not when the rows do not fill the
        // screen; one listener handles both the refresh gesture and the load-more gesture.
        smartLl.setEnableLoadMore(true);
        smartLl.setEnableAutoLoadMore(true);
        smartLl.setEnableLoadMoreWhenContentNotFull(false);
        smartLl.setOnRefreshLoadMoreListener(this);
        recyclerView=view.findViewById(R.id.recyclerView);
    }

    @Override
    public void onClick(int pos) {

    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Clears the no-more-data state left by a short page, so load-more works again after the
        // reload.
        smartLl.setNoMoreData(false);
        load(false);
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        load(true);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // putExtra only takes an object extra that is Serializable or Parcelable, so SensorBean is
        // one of those.
        startActivity(new Intent(getContext(), DataActivity.class).putExtra("bean",data.get(position)));
    }

    /**
     * The class is static and holds the fragment through a WeakReference, so queued messages do
     * not keep a destroyed fragment in memory.
     */
    public static class  MyHandler extends Handler{
        WeakReference<DataFragment> weakReference;
        public boolean isStop = false;
        public MyHandler(DataFragment fragment) {
            weakReference = new WeakReference<>(fragment);
        }
        @Override
        public void handleMessage(Message msg) {
            // When isStop is true, it returns before scheduling the next message, which ends the
            // loop.
            if (isStop) {
                return;
            }
            // If the fragment has been garbage-collected, the update is skipped but the next
            // message is still scheduled.
            if ( weakReference.get()!=null) {
                weakReference.get().update();
            }
            sendEmptyMessageDelayed(1,1000*60);
        }
    }
}
