/*
 * Shows a paged program log with pull-to-refresh and automatic load-more. load(false) restarts at
 * the first page and replaces the rows, and load(true) appends the next page, using offsets from
 * PageTools. Replies update PageTools, close the refresh indicators and notify the adapter. The
 * empty placeholder is handed to the adapter instead of being toggled here.
 */
package cn.pelnolio.android.ui.activity.log;

import android.view.View;

import cn.pelnolio.android.R;
import cn.pelnolio.android.base.http.Http2Interface;
import cn.pelnolio.android.base.http.HttpBean;
import cn.pelnolio.android.base.http.HttpJsonBean;
import cn.pelnolio.android.bean.log.LgLogBean;
import cn.pelnolio.android.my_view.MyNoDataListView;
import cn.pelnolio.android.tools.PageTools;
import cn.pelnolio.android.ui.activity.TitleActivity;
import cn.pelnolio.android.ui.adatper.log.LgLogAdapter;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;

public class LgLogActivity extends TitleActivity implements OnRefreshLoadMoreListener {
    LgLogAdapter adapter;
    /**
     * Same list object the adapter holds; it is cleared or appended to and never reassigned.
     */
    ArrayList<LgLogBean> data =new ArrayList<>();
    SmartRefreshLayout smartLl;
    View nodataRl;
    PageTools pageTools;
    MyNoDataListView listView;
    @Override
    public void init() {
        setHead_title("记录");
        adapter=new LgLogAdapter(this, data);
        smartLl=(SmartRefreshLayout)findViewById(R.id.smartLl);

        smartLl.setOnRefreshLoadMoreListener(this);
        smartLl.setEnableAutoLoadMore(true);
        // Automatic load-more stays off while the rows do not fill the screen.
        smartLl.setEnableLoadMoreWhenContentNotFull(false);
        nodataRl=findViewById(R.id.nodataRl);
        listView=(MyNoDataListView)findViewById(R.id.listView);
        listView.setAdapter(adapter);
        pageTools=new PageTools();
        // The adapter receives the placeholder view, so the empty-state display follows from
        // adapter updates.
        adapter.setNodataView(nodataRl);
        load(false);
    }

    @Override
    public int setLayout() {
        return R.layout.activity_lg_log;
    }

    /**
     * isMore chooses between the first offset with a cleared list and the next offset with
     * appended rows.
     */
    public void load(final boolean isMore){
        http2request.farmProgramLog(pageTools.getOffset(isMore), pageTools.pageSize, new Http2Interface() {
            @Override
            public void ok(String msg, HttpBean httpBeanNet) {
                HttpJsonBean<LgLogBean> bean=new HttpJsonBean(httpBeanNet.data, LgLogBean.class);
                if(!isMore) data.clear();
                data.addAll(bean.getBeanList());
                pageTools.loadOk(data.size());
                // No further page disables load-more; onRefresh turns it back on.
                if(!pageTools.isHaveMore(pageTools.pageSize)){
                    smartLl.finishLoadMoreWithNoMoreData();
                }
                smartLl.finishLoadMore(true);
                smartLl.finishRefresh(true);
                // Notifying after the list changes lets the adapter redraw and update the
                // placeholder it was given.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void error(int code, String msg) {
                super.error(code, msg);
                // False marks the active refresh or load-more as failed and leaves the current
                // rows in place.
                smartLl.finishLoadMore(false);
                smartLl.finishRefresh(false);
            }
        });
    }
    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        load(true);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Clears the no-more-data state before reloading from the first page.
        smartLl.setNoMoreData(false);
        load(false);
    }
}
