/*
 * Shows a paged log list with pull-to-refresh and automatic load-more. load(false) restarts from
 * the first page and replaces the data, and load(true) appends the next page. Both use an offset
 * from PageTools. After each reply, PageTools decides whether more pages exist, the refresh layout
 * is told to stop its indicators, and a placeholder view is shown when the list is empty.
 */
package cn.pelnolio.android.ui.activity.log;

import android.view.View;

import cn.pelnolio.android.R;
import cn.pelnolio.android.base.http.Http2Interface;
import cn.pelnolio.android.base.http.HttpBean;
import cn.pelnolio.android.base.http.HttpJsonBean;
import cn.pelnolio.android.bean.log.FmLogBean;
import cn.pelnolio.android.my_view.MyNoDataListView;
import cn.pelnolio.android.tools.PageTools;
import cn.pelnolio.android.ui.activity.TitleActivity;
import cn.pelnolio.android.ui.adatper.log.FmLogAdapter;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;

public class FmLogActivity extends TitleActivity implements OnRefreshLoadMoreListener {
    FmLogAdapter adapter;
    /**
     * Shared with the adapter by reference, so it is only cleared and appended to, then followed
     * by notifyDataSetChanged; it is never reassigned.
     */
    ArrayList<FmLogBean> data =new ArrayList<>();
    SmartRefreshLayout smartLl;
    View nodataRl;
    PageTools pageTools;
    MyNoDataListView listView;
    @Override
    public void init() {
        setHead_title("记录");
        adapter=new FmLogAdapter(this, data);
        smartLl=(SmartRefreshLayout)findViewById(R.id.smartLl);

        smartLl.setOnRefreshLoadMoreListener(this);
        // Load-more starts on its own near the bottom, but not when the rows do not fill the
        // screen.
        smartLl.setEnableAutoLoadMore(true);
        smartLl.setEnableLoadMoreWhenContentNotFull(false);
        nodataRl=findViewById(R.id.nodataRl);
        listView=(MyNoDataListView)findViewById(R.id.listView);
        listView.setAdapter(adapter);
        pageTools=new PageTools();
        load(false);
    }

    @Override
    public int setLayout() {
        return R.layout.activity_lg_log;
    }

    /**
     * isMore selects between restarting at the first offset and continuing after the rows already
     * loaded.
     */
    public void load(final boolean isMore){
        http2request.farmRelaysLog(pageTools.getOffset(isMore), pageTools.pageSize, new Http2Interface() {
            @Override
            public void ok(String msg, HttpBean httpBeanNet) {
                HttpJsonBean<FmLogBean> bean=new HttpJsonBean(httpBeanNet.data, FmLogBean.class);
                // Clearing happens in the callback, not before the request, so old rows stay
                // visible until the new page arrives.
                if(!isMore) data.clear();
                data.addAll(bean.getBeanList());
                pageTools.loadOk(data.size());
                // When PageTools reports no further page, load-more is switched off until the next
                // refresh resets it.
                if(!pageTools.isHaveMore(pageTools.pageSize)){
                    smartLl.finishLoadMoreWithNoMoreData();
                }
                // Both finish calls are made on every success because the same callback serves
                // refresh and load-more.
                smartLl.finishLoadMore(true);
                smartLl.finishRefresh(true);
                adapter.notifyDataSetChanged();
                // The placeholder is shown only when no rows exist at all after the reply.
                if(data.size()==0){
                    nodataRl.setVisibility(View.VISIBLE);
                }else{
                    nodataRl.setVisibility(View.GONE);
                }
            }

            @Override
            public void error(int code, String msg) {
                super.error(code, msg);
                // Passing false ends the active indicator as failed while keeping the rows already
                // loaded.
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
        // Re-enables load-more that an earlier last page switched off, before starting again from
        // the first page.
        smartLl.setNoMoreData(false);
        load(false);
    }
}
