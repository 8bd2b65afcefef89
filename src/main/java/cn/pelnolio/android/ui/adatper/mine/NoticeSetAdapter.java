/*
 * Binds one row per NoticeSetBean and sends a push-setting change when a row is tapped. The bean's
 * isLoad flag tracks the request: it hides the switch, shows the progress bar, and blocks further
 * taps on that row. isLoad is cleared on both success and error. Only success writes the new value
 * into push_value, so on error the row redraws with its old state.
 */
package cn.pelnolio.android.ui.adatper.mine;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.TextView;

import cn.pelnolio.android.R;
import cn.pelnolio.android.base.http.Http2Interface;
import cn.pelnolio.android.base.http.Http2request;
import cn.pelnolio.android.base.http.HttpBean;
import cn.pelnolio.android.base.ui_view.listview.AbstractAdapter;
import cn.pelnolio.android.bean.mine.NoticeSetBean;

import java.util.List;

/**
 * 通知设置：每行一个推送开关，点一下把相反的值发给服务器，成功后开关翻转；等待时显示转圈，不接受点击
 */
public class NoticeSetAdapter extends AbstractAdapter<NoticeSetBean> {
    Http2request http2request;

    public NoticeSetAdapter(Context context, List<NoticeSetBean> listData) {
        super(context, listData);
        http2request = new Http2request(context);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = inflate(R.layout.general_set_item);
            // Hidden once at inflation, since reused rows come from this same adapter.
            view.findViewById(R.id.moreIv).setVisibility(View.GONE);
        }
        final NoticeSetBean bean = listData.get(position);
        ((TextView) view.findViewById(R.id.t1)).setText(bean.push_name == null ? bean.push_description : bean.push_name);
        ((TextView) view.findViewById(R.id.t2)).setText(bean.push_name == null ? "" : bean.push_description);
        Switch switch1 = view.findViewById(R.id.switch1);
        switch1.setChecked(bean.getSelect());
        switch1.setVisibility(bean.isLoad ? View.GONE : View.VISIBLE);
        ((ProgressBar) view.findViewById(R.id.progressBar)).setVisibility(bean.isLoad ? View.VISIBLE : View.GONE);
        // Set again on every bind, so a recycled row's click always acts on its current bean.
        view.findViewById(R.id.view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bean.isLoad) {
                    return;
                }
                // Sends the opposite of the current state: checked sends 0 and unchecked sends 1.
                // The same final value is written back on success.
                final int value = bean.getSelect() ? 0 : 1;
                bean.isLoad = true;
                // Redraws first so the spinner shows while the request runs.
                notifyDataSetChanged();
                http2request.changePushSet(bean.push_key, value, new Http2Interface() {
                    @Override
                    public void ok(String msg, HttpBean httpBean) {
                        bean.isLoad = false;
                        bean.push_value = value;
                        notifyDataSetChanged();
                    }

                    @Override
                    public void error(int code, String msg) {
                        // Runs the base error handling, then clears only isLoad.
                        super.error(code, msg);
                        bean.isLoad = false;
                        notifyDataSetChanged();
                    }
                });
            }
        });
        return view;
    }
}
