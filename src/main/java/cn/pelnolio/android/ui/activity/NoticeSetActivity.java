/*
 * Shows the user's push notification settings in a list, filled from one request made when the
 * screen initialises.
 */
package cn.pelnolio.android.ui.activity;

import android.widget.ListView;
import android.widget.TextView;

import cn.pelnolio.android.R;
import cn.pelnolio.android.base.http.Http2Interface;
import cn.pelnolio.android.base.http.HttpBean;
import cn.pelnolio.android.base.http.HttpJsonBean;
import cn.pelnolio.android.bean.mine.NoticeSetBean;
import cn.pelnolio.android.ui.adatper.mine.NoticeSetAdapter;

import java.util.ArrayList;
import java.util.List;

public class NoticeSetActivity extends TitleActivity{
    ListView listview;
    /**
     * Shared with the adapter, so the list is updated by changing this object in place, never by
     * replacing it.
     */
    List<NoticeSetBean> data = new ArrayList<>();
    NoticeSetAdapter adapter;
    @Override
    public void init() {
        listview  = (ListView) findViewById(R.id.listview);
        adapter = new NoticeSetAdapter(this, data);
        listview.setAdapter(adapter);
        load();
    }

    @Override
    public void setTitle(TextView tv) {
        super.setTitle(tv);
        tv.setText("通知设置");
    }

    private void  load(){
        http2request.loadPushSetList(new Http2Interface() {
            @Override
            public void ok(String ok, HttpBean httpBean) {
                HttpJsonBean bean = new HttpJsonBean(httpBean.data,NoticeSetBean.class);
                // Each successful reply replaces the whole list before the adapter is told to
                // redraw.
                data.clear();
                data.addAll(bean.getBeanList());
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Layout handed to TitleActivity; init looks up the listview id inside it.
     */
    @Override
    public int setLayout() {
        return R.layout.activity_notice_set;
    }
}
