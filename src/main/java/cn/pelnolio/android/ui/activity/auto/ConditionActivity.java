/*
 * Lets the user pick instruments as rule conditions and returns the edited condition list to the
 * caller. It starts from the list passed in the data extra, or from an empty list, and one adapter
 * shows it together with every instrument loaded from the server. Tapping an instrument opens the
 * condition dialog, whose result adds, replaces or deletes the entry matched by data_id. commit
 * sends the list back with result code 200.
 */
package cn.pelnolio.android.ui.activity.auto;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.pelnolio.android.R;
import cn.pelnolio.android.base.http.Http2Interface;
import cn.pelnolio.android.base.http.HttpBean;
import cn.pelnolio.android.base.http.HttpJsonBean;
import cn.pelnolio.android.bean.InstrumnetBean;
import cn.pelnolio.android.bean.auto.AutoBean;
import cn.pelnolio.android.tools.MyDialog;
import cn.pelnolio.android.ui.activity.TitleActivity;
import cn.pelnolio.android.ui.adatper.auto.ConditionSelectAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ConditionActivity extends TitleActivity implements AdapterView.OnItemClickListener {

    ListView listView;
    ArrayList<InstrumnetBean> data = new ArrayList<>();
    List<AutoBean.RuleConditionBean> selectedConditions;
    ConditionSelectAdapter adapter;

    @Override
    public void init() {
        Intent intent = getIntent();
        // The passed list is edited here but returned only by commit; leaving any other way
        // returns no result code 200, so the caller keeps its own list.
        selectedConditions = (List<AutoBean.RuleConditionBean>) intent.getSerializableExtra("data");
        if (selectedConditions == null) {
            selectedConditions = new ArrayList<>();
        }
        adapter = new ConditionSelectAdapter(this, selectedConditions, data);
        listView = findViewById(R.id.listView);
        listView.setAdapter(adapter);
        load();
        listView.setOnItemClickListener(this);
    }

    @Override
    public void setTitle(TextView s) {
        super.setTitle(s);
        s.setText("条件添加");
    }

    private void load() {
        http2request.loadInstrumnet(new Http2Interface() {
            @Override
            public void ok(String msg, HttpBean data) {
                HttpJsonBean<InstrumnetBean> json = new HttpJsonBean<InstrumnetBean>(data.data, InstrumnetBean.class);
                // Appends without clearing, which works because load runs only once, from init.
                ConditionActivity.this.data.addAll(json.getBeanList());
                adapter.notifyDataSetChanged();
            }
        });

    }

    @Override
    public int setLayout() {
        return R.layout.activity_condition;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        InstrumnetBean instrumnetBean = data.get(position);
        AutoBean.RuleConditionBean bd = null;

        // A condition belongs to an instrument when its data_id equals the instrument id. The
        // first match is edited; otherwise a new condition of data_type 1 is built from the
        // instrument's id, unit and name.
        for (int i = 0; i < selectedConditions.size(); i++) {
            AutoBean.RuleConditionBean temp = selectedConditions.get(i);
            if (instrumnetBean.getInstrument_id() == temp.getData_id()) {
                bd = temp;
                break;
            }
        }
        if (bd == null) {
            bd = new AutoBean.RuleConditionBean();
            bd.setData_type(1);
            bd.setData_id(instrumnetBean.getInstrument_id());
            bd.setUnit(instrumnetBean.getInstrument_unit());
            bd.setName(instrumnetBean.getInstrument_name());
        }
        MyDialog.condition(bd, new MyDialog.RuleSetCallBack() {
            @Override
            public void getSetBean(boolean isDel, AutoBean.RuleConditionBean item) {
                if (isDel) {
                    for (int i = 0; i < selectedConditions.size(); i++) {
                        if (selectedConditions.get(i).getData_id() == item.getData_id()) {
                            selectedConditions.remove(i);
                            adapter.notifyDataSetInvalidated();
                            break;
                        }
                    }
                } else {
                    // An edit removes the old entry and appends the new one, so an edited
                    // condition moves to the end of the list.
                    for (int i = 0; i < selectedConditions.size(); i++) {
                        if (selectedConditions.get(i).getData_id() == item.getData_id()) {
                            selectedConditions.remove(i);
                            selectedConditions.add(item);
                            adapter.notifyDataSetInvalidated();
                            return;
                        }
                    }
                    selectedConditions.add(item);
                    adapter.notifyDataSetInvalidated();
                }
            }
        }, this);

    }

    /**
     * Returns the list under the data extra with result code 200, which the editor handles as
     * request code 1.
     */
    public void commit(View view) {
        Intent intent = new Intent();
        intent.putExtra("data", (Serializable) selectedConditions);
        setResult(200, intent);
        finish();
    }
}
