/*
 * Edits the options of one general setting passed in as a serialized GeneralSetBean, then saves
 * them with a single request. The adapter collects the entered values in a key-to-value map; on
 * save, string values are turned into numbers before sending, and result 200 is set only after the
 * server answers ok, so the caller knows to reload.
 */
package cn.pelnolio.android.ui.activity.auto;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.pelnolio.android.R;
import cn.pelnolio.android.base.http.Http2Interface;
import cn.pelnolio.android.base.http.HttpBean;
import cn.pelnolio.android.bean.auto.GeneralSetBean;
import cn.pelnolio.android.ui.activity.TitleActivity;
import cn.pelnolio.android.ui.adatper.auto.GeneralSetItemAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class GeneralSetItemActivity extends TitleActivity {


    RecyclerView listview;

    ArrayList<GeneralSetBean.GeneralOptionBean> data;
    GeneralSetItemAdapter adapter;
    GeneralSetBean bean;

    /**
     * Request code 1 is used; the caller reacts to the result code 200 set after a save.
     */
    public static void start(GeneralSetBean bean, Activity context) {
        context.startActivityForResult(new Intent(context, GeneralSetItemActivity.class).putExtra("bean", bean), 1);
    }

    @Override
    public int setLayout() {
        return R.layout.activity_general_set_item;
    }

    @Override
    public void setEdit(TextView editTv) {
        editTv.setText("保存");
        editTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Values typed by the user arrive as strings, while other entries pass through
                // unchanged.
                Map<String, Object> map = adapter.getMap();


                Map<String, Object> mapRes = new HashMap<>();
                for (String key : map.keySet()) {
                    Object value = map.get(key);
                    try {
                        if (value instanceof String) {

                            // A dot decides the number type: "1.5" is sent as the float 1.5, "20"
                            // as the integer 20, and "abc" or "" throws and stops the save.
                            if (((String) value).contains(".")) {
                                mapRes.put(key, Float.parseFloat((String) value));
                            } else {
                                mapRes.put(key, Integer.parseInt((String) value));
                            }
                        } else {
                            // Values that are already non-string objects are sent as they are.
                            mapRes.put(key, value);
                        }
                    } catch (Exception e) {
                        // A string that fails to parse is logged, the user is told, and nothing is sent.
                        Log.e("yjzzzz", e.getLocalizedMessage());
                        Toast.makeText(GeneralSetItemActivity.this, "数值格式不正确", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                // The request goes out only after every key converted, so the server never gets a
                // partial map.
                http2request.changeGeneral(bean.general_id, mapRes, new Http2Interface() {
                    @Override
                    public void ok(String url, HttpBean httpBean) {
                        setResult(200);
                        finish();
                    }
                });
            }
        });
    }

    @Override
    public void init() {
        listview = findViewById(R.id.listview);
        // The bean comes from the "bean" extra that start puts into the intent.
        bean = (GeneralSetBean) getIntent().getSerializableExtra("bean");
        data = bean.getGeneralOptionBeans();
        if (bean == null || data == null) {
            finish();
            return;
        }
        setHead_title(bean.general_name);
        // The adapter gets the option list plus bean.getSet(), from which it builds the map read
        // on save.
        adapter = new GeneralSetItemAdapter(this, data, bean.getSet());
        listview.setAdapter(adapter);
        // A RecyclerView lays out nothing without a layout manager; this one stacks the option
        // rows vertically.
        listview.setLayoutManager(new LinearLayoutManager(this));
        listview.setFocusable(false);
    }
}
