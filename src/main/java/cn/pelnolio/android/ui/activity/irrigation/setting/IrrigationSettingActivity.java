/*
 * Lists irrigation groups fetched from the server and reloads them whenever they may have changed.
 * load() requests the groups, parses them into a list and binds a new adapter each time. The
 * adapter calls back into stop(id). After the user confirms, stop sends a program command and
 * reloads on success. The title-bar button opens the detail screen for a new group, and the list
 * is reloaded when that screen returns result code 200.
 */
package cn.pelnolio.android.ui.activity.irrigation.setting;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.pelnolio.android.R;
import cn.pelnolio.android.base.http.Http2Interface;
import cn.pelnolio.android.base.http.Http2request;
import cn.pelnolio.android.base.http.HttpBean;
import cn.pelnolio.android.base.http.HttpJsonBean;
import cn.pelnolio.android.bean.irrigation.setting.IrrigationSettingBean;
import cn.pelnolio.android.ui.activity.TitleActivity;
import cn.pelnolio.android.ui.activity.irrigation.IrrigationSetDetailActivity;
import cn.pelnolio.android.ui.adatper.irrigation.IrrigationSettingAdapter;

import java.util.ArrayList;
import java.util.List;

public class IrrigationSettingActivity extends TitleActivity implements IrrigationSettingAdapter.CallBack {
    ListView listview;
    /**
     * Replaced by the parsed list on every successful load rather than updated in place.
     */
    List<IrrigationSettingBean> list=new ArrayList<>();
    Http2request http2request;
    IrrigationSettingAdapter adapter;
    @Override
    public void init() {
        http2request=new Http2request(this);
        listview=findViewById(R.id.listview);
        load();

    }

    /**
     * Each success builds a new adapter over the freshly parsed list; until the first reply
     * arrives the list view has no adapter.
     */
    private void load() {
        http2request.wheelIrrigationGroup(new Http2Interface() {
            @Override
            public void ok(String msg, HttpBean httpBean) {
                HttpJsonBean<IrrigationSettingBean> bean = new HttpJsonBean(httpBean.data, IrrigationSettingBean.class);
                list=bean.getBeanList();
                adapter=new IrrigationSettingAdapter(IrrigationSettingActivity.this,list);
                listview.setAdapter(adapter);
                // Set after each new adapter is built, because a new adapter has no callback of
                // its own; this lets rows reach stop(id).
                adapter.callBack=IrrigationSettingActivity.this;
            }
        });
    }

    @Override
    public void setTitle(TextView text) {
        super.setTitle(text);
        text.setText("轮灌设置");
    }

    @Override
    public void setEdit(TextView edit) {
        edit.setVisibility(View.VISIBLE);
        Drawable drawableLeft;
        // setCompoundDrawables draws nothing unless the drawable has bounds, so they are set from
        // its intrinsic size first.
        drawableLeft=getResources().getDrawable(R.drawable.plus_iocn);
        int h=drawableLeft.getIntrinsicHeight();
        int w=drawableLeft.getIntrinsicWidth();
        drawableLeft.setBounds(0, 0, w, h);
        edit.setCompoundDrawables(drawableLeft, null, null, null);
        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 100 is the one onActivityResult checks before reloading.
                startActivityForResult(new Intent(IrrigationSettingActivity.this,IrrigationSetDetailActivity.class),100);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result 200 triggers a reload; any other code, such as RESULT_CANCELED after
        // pressing back, leaves the list as it is.
        if (requestCode==100&&resultCode==200) {
            load();
        }
    }


    /**
     * Asks for confirmation before stopping the program with this id; "no" only dismisses the
     * dialog.
     */
    @Override
    public void stop(long id) {
        new AlertDialog.Builder(this)
                .setTitle("是否停止轮灌")
                .setMessage("添加/移除阀门需要关闭轮灌程序")
                .setNegativeButton("否", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton("是", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The progress dialog stays up until the request succeeds or fails, and
                        // the reply path dismisses it.
                        progressDialog.setMessage("正在操作，请等待...");
                        progressDialog.show();
                        // Sends command 4 for this id; success reloads the list, while failure
                        // runs the base error handling and only removes the progress dialog.
                        http2request.programController(id, 4, new Http2Interface() {
                            @Override
                            public void ok(String msg, HttpBean httpBean) {
                                progressDialog.dismiss();
                                load();
                            }

                            @Override
                            public void error(int code, String msg) {
                                super.error(code, msg);
                                progressDialog.dismiss();
                            }
                        });
                    }
                })
                .create()
                .show();
    }

    @Override
    public int setLayout() {
        return R.layout.activity_irrigation_setting;
    }


}
