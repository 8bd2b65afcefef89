/*
 * Lets the user pick one automation cycle from a single-choice list, then either returns an empty
 * CronBean at once or hands the choice to TimeActivity to fill in time fields. The chosen mode is
 * the selected row's index plus one. Mode 1 finishes immediately; any other mode starts
 * TimeActivity with request code 1. When that chain reports result 200, its intent is passed on
 * unchanged as this activity's own result 200.
 */
package cn.pelnolio.android.ui.activity.auto;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.pelnolio.android.R;
import cn.pelnolio.android.bean.auto.AutoBean;
import cn.pelnolio.android.bean.auto.SelectBean;
import cn.pelnolio.android.ui.activity.TitleActivity;
import cn.pelnolio.android.ui.adatper.auto.SelectAdapter;

import java.util.List;

public class CycleActivity extends TitleActivity implements AdapterView.OnItemClickListener {

    SelectAdapter adapter;
    ListView listview;
    /**
     * The same list object is given to the adapter, so changing isSelect on its items and calling
     * notifyDataSetChanged is enough to redraw the rows.
     */
    List<SelectBean> data;

    @Override
    public int setLayout() {
        return R.layout.activity_auto_cycle;
    }

    @Override
    public void init() {
        listview = findViewById(R.id.listview);
        data = SelectBean.getMode();
        adapter = new SelectAdapter(this, data);
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(this);
        setHead_title("自动化周期");
    }

    @Override
    public void setEdit(TextView editTv) {
        editTv.setText("下一步");
        editTv.setTextColor(ContextCompat.getColor(this, R.color.theme_color));
        editTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    // getMode throws only when the list is null or empty; the catch below then
                    // prints the trace and the screen stays open.
                    int mode = getMode();
                    // Mode 1 needs no time fields, so an empty CronBean goes straight back to the
                    // caller.
                    if (mode == 1) {
                        Intent intent = new Intent();


                        intent.putExtra("bean", new AutoBean.CronBean());

                        setResult(200, intent);
                        finish();
                    } else {
                        // For example, with the third row selected, mode is 3 and TimeActivity
                        // opens its hour picker with a fresh CronBean.
                        startActivityForResult(new Intent(CycleActivity.this, TimeActivity.class).putExtra("mode", mode).putExtra("bean", new AutoBean.CronBean()), 1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the TimeActivity chain; its result intent already carries the filled
        // bean, so it is forwarded as is.
        if (requestCode == 1) {
            if (resultCode == 200) {

                AutoBean.CronBean bean = (AutoBean.CronBean) data.getSerializableExtra("bean");
                Intent intent = data;

                setResult(200, intent);
                finish();

            }
        }
    }

    /**
     * 返回选中项的模式值（选中项序号加 1），没有选中项时返回 -1
     */
    private int getMode() throws Exception {
        if (data == null || data.size() == 0) {
            throw new Exception("没有数据");
        }
        int mode = -1;
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).isSelect) {
                mode = i + 1;
                break;
            }
        }
        return mode;

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Tapping the row that is already selected changes nothing. Otherwise the loop sets
        // exactly one row true, e.g. tapping position 2 of four rows leaves only index 2 selected.
        if (data.get(position).isSelect) {
            return;
        }
        for (int i = 0; i < data.size(); i++) {
            data.get(i).isSelect = position == i;
        }

        adapter.notifyDataSetChanged();

    }
}
