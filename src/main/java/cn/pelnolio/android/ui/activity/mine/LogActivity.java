/*
 * Shows the operation log as a paged list with pull-to-refresh and load-more. loadData(false)
 * fetches from pageTools' first offset and replaces the list, and loadData(true) fetches from its
 * next offset and appends. Each request asks for 30 entries. After a successful page, pageTools is
 * given the next offset and the SmartRefreshLayout is told which action finished and whether more
 * data remains.
 */
package cn.pelnolio.android.ui.activity.mine;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.pelnolio.android.R;
import cn.pelnolio.android.base.http.Http2Interface;
import cn.pelnolio.android.base.http.Http2request;
import cn.pelnolio.android.base.http.HttpBean;
import cn.pelnolio.android.base.http.HttpJsonBean;
import cn.pelnolio.android.bean.NewHomeBean;
import cn.pelnolio.android.bean.mine.CpLogListBean;
import cn.pelnolio.android.tools.PageTools;
import cn.pelnolio.android.ui.activity.TitleActivity;
import cn.pelnolio.android.ui.adatper.find.LogsAdapter;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

public class LogActivity extends TitleActivity implements OnRefreshLoadMoreListener, AdapterView.OnItemClickListener {

    RecyclerView listview;
    SmartRefreshLayout smartLl;
    LogsAdapter adapter;
    Http2request http2request;
    View nodataRl;
    /**
     * Holds the paging position between requests; getFirstOffset and getOffset give the start, and
     * loadOk records it after each successful page.
     */
    PageTools pageTools = new PageTools();
    private List<NewHomeBean.LogBean> data = new ArrayList<>();

    @Override
    public void setTitle(TextView head_title_tv) {
        super.setTitle(head_title_tv);
        head_title_tv.setText("操作日志");
    }

    @Override
    public void init() {
        findView();
        http2request = new Http2request(this);
        adapter = new LogsAdapter(data);
        listview.setAdapter(adapter);
        listview.setLayoutManager(new LinearLayoutManager(this));
        loadData(false);
    }

    /**
     * isMore true appends the next page and false reloads from the start; the same flag decides
     * which refresh state is finished.
     */
    public void loadData(final boolean isMore){
        int offset;
        if(isMore){
            offset = pageTools.getOffset();
        }else{
            offset = pageTools.getFirstOffset();
        }
        http2request.loadCpLog(offset, 30, new Http2Interface(){
            @Override
            public void ok(String url, HttpBean httpBean) {
                CpLogListBean bean = new HttpJsonBean<>(httpBean.data, CpLogListBean.class).getBean();
                List<NewHomeBean.LogBean> logs = bean.logs;
                // On a refresh the old entries are cleared only once new data has arrived; on
                // error the shown list stays as it was.
                if(!isMore){
                    data.clear();
                }
                data.addAll(logs);
                adapter.notifyDataSetChanged();
                // The next offset is the server-reported offset plus the page size: offset 60
                // gives 90.
                pageTools.loadOk(bean.offset + 30);
                if(isMore){
                    // A short page (e.g. 12 of 30) means the end was reached, so load-more is
                    // turned off until onRefresh calls setNoMoreData(false).
                    if(bean.logs.size() < 30){
                        smartLl.finishLoadMoreWithNoMoreData();
                    }else {
                        smartLl.finishLoadMore();
                    }
                }else {
                    smartLl.finishRefresh();
                }
            }

            @Override
            public void error(int id, String msg) {
                // A failure only ends the spinner in a failed state; loadOk is not called, so the
                // paging position is not moved forward.
                if(isMore){
                    smartLl.finishLoadMore(false);
                }else{
                    smartLl.finishRefresh(false);
                }
            }
        });

    }

    private void findView() {
        listview = (RecyclerView) findViewById(R.id.listview);
        smartLl = (SmartRefreshLayout) findViewById(R.id.smartLl);
        smartLl.setOnRefreshLoadMoreListener(this);
        smartLl.setEnableAutoLoadMore(true);//滑到底部自动加载
        // Load-more is not triggered when the list is too short to fill the screen.
        smartLl.setEnableLoadMoreWhenContentNotFull(false);
        nodataRl = findViewById(R.id.nodataRl);
    }

    @Override
    public int setLayout() {
        return R.layout.activity_log;
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        loadData(true);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Clears the no-more-data state before reloading, so load-more works again after a
        // refresh.
        smartLl.setNoMoreData(false);
        loadData(false);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

    }
}
