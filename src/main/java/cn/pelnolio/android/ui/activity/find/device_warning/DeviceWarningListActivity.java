/*
 * Shows warning push messages in a ListView inside a SmartRefreshLayout, fetched from
 * Http2request.deviceWarning 30 at a time. init calls WarnBean.clean and then does a first,
 * non-appending load. Pull-to-refresh reloads from the first offset, and reaching the end of the
 * list appends the next page. Paging state is held in pageTools: each success hands it the
 * server's offset plus 30, and the next append reads its offset back. The data list is shared with
 * the adapter and is cleared only on a non-appending load.
 */
package cn.pelnolio.android.ui.activity.find.device_warning;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.pelnolio.android.R;
import cn.pelnolio.android.base.http.Http2Interface;
import cn.pelnolio.android.base.http.Http2request;
import cn.pelnolio.android.base.http.HttpBean;
import cn.pelnolio.android.base.http.HttpJsonBean;
import cn.pelnolio.android.bean.find.device_warning.WarningListBean;
import cn.pelnolio.android.jush.WarnBean;
import cn.pelnolio.android.tools.PageTools;
import cn.pelnolio.android.ui.activity.TitleActivity;
import cn.pelnolio.android.ui.adatper.find.DeviceWarningAdapter;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

public class DeviceWarningListActivity extends TitleActivity implements OnRefreshLoadMoreListener {


    PageTools pageTools = new PageTools();
    ListView listview;
    DeviceWarningAdapter adapter;
    Http2request http2request;
    /**
     * Shared by reference with DeviceWarningAdapter, so edits made here followed by
     * notifyDataSetChanged update the list view.
     */
    private List<WarningListBean.PushBean> data = new ArrayList<>();
    @Override
    public void init() {
        WarnBean.clean();
        findView();

        http2request = new Http2request(this);
        adapter = new DeviceWarningAdapter(this, data);
        listview.setAdapter(adapter);
        loadData(false);

    }
        private SmartRefreshLayout smartLl;
    private void findView() {
        listview = findViewById(R.id.listview);
        smartLl = findViewById(R.id.smartLl);
        smartLl.setRefreshFooter(new ClassicsFooter(this));
        // Load-more fires on its own when the user scrolls to the end.
        smartLl.setEnableAutoLoadMore(true);
        // Stops load-more from firing when the first page does not fill the screen, so a short
        // list does not trigger an extra request at once.
        smartLl.setEnableLoadMoreWhenContentNotFull(false);
        smartLl.setOnRefreshLoadMoreListener(this);

    }

    /**
     * isMore picks both the offset source and whether results are appended (true) or replace the
     * list (false). It also picks which SmartRefreshLayout finish call ends the spinner.
     */
    private void loadData(final boolean isMore) {
        int ofs;
        if (isMore) {
            ofs = pageTools.getOffset();
        } else {
            ofs = pageTools.getFirstOffset();
        }
        http2request.deviceWarning(ofs, 30, new Http2Interface() {
            @Override
            public void ok(String msg, HttpBean bean) {
                HttpJsonBean<WarningListBean> httpJsonBean = new HttpJsonBean<>(bean.data, WarningListBean.class);
                WarningListBean warningListBean = httpJsonBean.getBean();
                List<WarningListBean.PushBean> push = warningListBean.getPush();
                if (!isMore) {
                    data.clear();
                }
                data.addAll(push);
                adapter.notifyDataSetChanged();
                // The next page starts 30 after the offset the server reports. For example, a
                // response with offset 30 makes the next append request start at 60.
                pageTools.loadOk(warningListBean.getOffset() + 30);
                if (isMore) {
                    // A page with fewer than 30 items is treated as the last one and turns
                    // load-more off. An exactly full final page keeps it on, so one more request
                    // that returns nothing is needed before paging stops.
                    if (warningListBean.getPush().size() < 30) {
                        smartLl.finishLoadMoreWithNoMoreData();
                    } else {
                        smartLl.finishLoadMore();
                    }
                } else {
                    smartLl.finishRefresh();
                }
            }

            // Passing false tells the layout the load failed. The list keeps whatever it showed
            // before.
            public void error(int errorNo, String strMsg) {
                if (isMore) {
                    smartLl.finishLoadMore(false);
                } else {
                    smartLl.finishRefresh(false);
                }
            }
        });

    }

    @Override
    public void setTitle(TextView titleTv) {
        super.setTitle(titleTv);
        titleTv.setText("预警信息");
    }

    @Override
    public void setEdit(TextView editTv) {
        // Blanks the right-hand label of the title bar.
        editTv.setText("");
        editTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }

    //标记已读
    private void redAll() {
        // Asks for confirmation first. Only the positive button calls redWarnAll, and its success
        // re-fetches from the first page so the list is rebuilt from the server.
        new AlertDialog.Builder(DeviceWarningListActivity.this).setTitle("提示")
                .setMessage("是否全部标记已读")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {//添加取消
                    @Override
                    public void onClick(DialogInterface dialog, int which) {//响应事件
                        dialog.dismiss();
                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        http2request.redWarnAll(new Http2Interface() {
                            @Override
                            public void ok(String msg, HttpBean bean) {
                                loadData(false);
                            }
                        });
                    }
                })
                .create().show();
    }



    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        loadData(true);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Clears the no-more-data state left by finishLoadMoreWithNoMoreData; without this,
        // load-more would stay off after a refresh.
        smartLl.setNoMoreData(false);
        loadData(false);
    }

    @Override
    public int setLayout() {
        return R.layout.activity_device_warning_list;
    }

}
