/*
 * Fills one time field of a CronBean per screen and chains further copies of itself until the
 * minute is set. Mode picks the field: 6 month, then 5 day, 3 hour and 2 minute; mode 4 sets the
 * week and then goes to hour. Each step passes the bean filled so far in the "bean" extra with
 * request code 1. The minute screen returns result 200, and every earlier screen forwards that
 * intent and finishes, so the whole chain unwinds back to CycleActivity.
 */
package cn.pelnolio.android.ui.activity.auto;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.pelnolio.android.R;
import cn.pelnolio.android.bean.auto.AutoBean;
import cn.pelnolio.android.bean.auto.SelectBean;
import cn.pelnolio.android.ui.activity.TitleActivity;
import cn.pelnolio.android.ui.adatper.auto.SelectAdapter;

import java.util.List;

public class TimeActivity extends TitleActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
    SelectAdapter adapter;
    ListView listview;
    TextView allTv, commitTv;
    List<SelectBean> data;

    /**
     * -1 means no mode was passed; init closes the screen in that case.
     */
    int mode = -1;//代表不同模式下

    AutoBean.CronBean bean;

    @Override
    public int setLayout() {
        return R.layout.activity_auto_select_time;
    }

    @Override
    public void init() {
        mode = getIntent().getIntExtra("mode", -1);
        bean = (AutoBean.CronBean) getIntent().getSerializableExtra("bean");
        if (mode == -1) {
            finish();
            return;
        }
        listview = findViewById(R.id.listview);
        // The rows to choose from depend on the mode.
        data = SelectBean.getBeans(mode);
        adapter = new SelectAdapter(this, data);
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(this);
        allTv = findViewById(R.id.allTv);
        allTv.setOnClickListener(this);
        commitTv = findViewById(R.id.commitTv);
        commitTv.setOnClickListener(this);

        if (mode == 2) {
            setHead_title("选择分钟");
        } else if (mode == 3) {
            setHead_title("选择小时");
        } else if (mode == 4 || mode == 5) {
            setHead_title("选择日期");
        } else if (mode == 6) {
            setHead_title("选择月份");
        }

    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Unlike CycleActivity, rows toggle on their own, so several values can be selected at
        // once.
        data.get(position).isSelect = !data.get(position).isSelect;
        adapter.notifyDataSetChanged();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A deeper step finished with 200; forwarding its intent lets the finished bean reach the
        // first screen.
        if (requestCode == 1) {
            if (resultCode == 200) {

                //返回至主页面
                Intent intent = data;


                setResult(200, intent);
                finish();

            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.allTv: {
                // Selects every row; the user can still untoggle single rows afterwards.
                for (SelectBean bean : data) {
                    bean.isSelect = true;
                }
                adapter.notifyDataSetChanged();
                break;
            }
            case R.id.commitTv: {
                // The selected values are joined into one string, and an empty result means
                // nothing was selected.
                String value = SelectBean.value2String(data);
                if (value.equals("")) {
                    Toast.makeText(this, "请选择", Toast.LENGTH_SHORT).show();
                    return;
                }
                switch (mode) {
                    case 2: {
                        //分钟
                        //选择好了分钟，那么结束，分钟为最小单位

                        bean.minute = value;


                        // Minute is the last step, so the filled bean is returned here instead of
                        // opening another picker.
                        Intent intent = new Intent();


                        intent.putExtra("bean", bean);

                        setResult(200, intent);
                        finish();

                        break;
                    }
                    case 3: {
                        //小时
                        //选择好了小时，就继续选择分钟

                        bean.hour = value;
                        // After the hour comes the minute picker, mode 2.
                        startActivityForResult(new Intent(this, TimeActivity.class).putExtra("mode", 2).putExtra("bean", bean), 1);
                        break;
                    }
                    case 4: {
                        //星期
                        bean.week = value;

                        // A week choice skips the day step and goes straight to hour, mode 3.
                        startActivityForResult(new Intent(this, TimeActivity.class).putExtra("mode", 3).putExtra("bean", bean), 1);
                        break;
                    }
                    case 5: {
                        //选择好了日，就继续选择小时

                        bean.day = value;

                        // After the day comes the hour picker, mode 3.
                        startActivityForResult(new Intent(this, TimeActivity.class).putExtra("mode", 3).putExtra("bean", bean), 1);
                        break;
                    }
                    case 6: {
                        //选择好了月份，就继续选择日
                        bean.month = value;
                        // After the month comes the day picker, mode 5, so a month cycle sets
                        // month, day, hour and minute in that order.
                        startActivityForResult(new Intent(this, TimeActivity.class).putExtra("mode", 5).putExtra("bean", bean), 1);
                        break;
                    }
                    default:
                        break;
                }


                break;
            }
            default:
                break;
        }
    }


}
