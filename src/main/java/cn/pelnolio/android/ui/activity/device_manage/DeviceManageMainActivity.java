/*
 * Shows the device list in pages through DeviceMainPresenter, with pull-to-refresh and automatic
 * load-more from SmartRefreshLayout. The presenter reports back through showDevice, which replaces
 * or appends items, and loadDeviceStatus, which ends the refresh or load-more animation. The title
 * button opens AddOldRtuActivity. A new intent delivered to this activity reloads the first page.
 */
package cn.pelnolio.android.ui.activity.device_manage;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.pelnolio.android.R;
import cn.pelnolio.android.bean.device_manage.DeviceListBean;
import cn.pelnolio.android.ui.activity.TitleActivity;
import cn.pelnolio.android.ui.adatper.device_manage.DeviceAdapter;
import cn.pelnolio.android.ui.contract.device_manege.DeviceView;
import cn.pelnolio.android.ui.presenter.device_manage.DeviceMainPresenter;

import com.orhanobut.logger.Logger;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

public class DeviceManageMainActivity extends TitleActivity implements AdapterView.OnItemClickListener, OnRefreshLoadMoreListener, DeviceView {

    DeviceAdapter deviceAdapter;
    SmartRefreshLayout smartLl;
    DeviceMainPresenter presenter;
    /**
     * Owned list shared with the adapter; it is changed in place and then notifyDataSetChanged is
     * called, so the adapter never needs a new list.
     */
    private List<DeviceListBean.DeviceBean> data = new ArrayList<>();
    ListView listView;

    @Override
    public void init() {
        findView();
        deviceAdapter = new DeviceAdapter(this, data, false);
        listView.setAdapter(deviceAdapter);
        listView.setOnItemClickListener(this);
        presenter = new DeviceMainPresenter(this, this);
        // false asks for the first page, so showDevice replaces the list instead of appending.
        presenter.loadDevice(false);
    }


    private void findView() {
        listView = (ListView) findViewById(R.id.listView);
        smartLl = (SmartRefreshLayout) findViewById(R.id.smartLl);
        smartLl.setOnRefreshLoadMoreListener(this);
        smartLl.setEnableAutoLoadMore(true);
        // Load-more is not triggered when the list does not fill the screen.
        smartLl.setEnableLoadMoreWhenContentNotFull(false);
    }

    @Override
    public int setLayout() {
        return R.layout.activity_device_manage_main;
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void setTitle(TextView textView) {
        super.setTitle(textView);
        textView.setText("设备设置");
    }


    @Override
    public void setEdit(TextView textView) {
        super.setEdit(textView);
        Drawable f = getResources().getDrawable(R.drawable.add_device_icon);
        f.setBounds(0, 0, f.getIntrinsicWidth(), f.getIntrinsicHeight());
        textView.setCompoundDrawables(f, null, null, null);
        textView.setVisibility(View.VISIBLE);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(DeviceManageMainActivity.this, AddOldRtuActivity.class));
            }
        });
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        presenter.loadDevice(true);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Clear the end-of-data flag set by an earlier short page, otherwise load-more would stay
        // disabled after a refresh.
        smartLl.setNoMoreData(false);
        presenter.loadDevice(false);
    }

    @Override
    public void showDevice(List<DeviceListBean.DeviceBean> data, boolean isLoadMore) {
        if (!isLoadMore) {
            this.data.clear();
        } else {
            // A page of fewer than 30 items is taken as the last one, e.g. 12 results stop further
            // load-more; a first page never sets this flag.
            if (data.size() < 30) {
                smartLl.finishLoadMoreWithNoMoreData();
            }
        }
        this.data.addAll(data);
        deviceAdapter.notifyDataSetChanged();
    }

    @Override
    public void loadDeviceStatus(boolean isLoadMore, boolean status) {
        // Close whichever animation matches the request kind, passing whether the load succeeded.
        if (isLoadMore) {
            smartLl.finishLoadMore(status);
        } else {
            smartLl.finishRefresh(status);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logger.e("onNewIntent");
        // Reload the first page, so a device saved in the details screen shows up in the list.
        presenter.loadDevice(false);
    }
}
