/*
 * Lets the user pick a pressure sensor type and adjust a two-headed range bar, then returns the
 * range, design and overload values to the caller with result code 200. The starting values come
 * from the intent and are shown at once, while the sensor list is fetched in the background and
 * only feeds the picker. Picking an entry replaces all three values with that entry's range and
 * defaults. Releasing a bar thumb overwrites the design and overload values with the bar's
 * positions.
 */
package cn.pelnolio.android.ui.activity.device_manage;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.bar.DoubleHeadedDragonBar;
import cn.pelnolio.android.R;
import cn.pelnolio.android.base.http.Http2Interface;
import cn.pelnolio.android.base.http.HttpBean;
import cn.pelnolio.android.base.http.HttpJsonBean;
import cn.pelnolio.android.bean.device_manage.RelaysPressureBean;
import cn.pelnolio.android.interfaces.OnItemClickListener;
import cn.pelnolio.android.tools.MyDialog;
import cn.pelnolio.android.tools.StringUtil;
import cn.pelnolio.android.ui.activity.TitleActivity;

import java.util.ArrayList;
import java.util.List;

public class SetPressureActivity extends TitleActivity{
    DoubleHeadedDragonBar bar;
    TextView testView;
    TextView testView1;
    TextView testView2;
    TextView yali;
    /**
     * Range in kilograms, where 0 is shown as not installed; design_pressure and overload_pressure
     * hold the bar's low and high positions.
     */
    private int pressure_range;
    private int design_pressure;
    private int overload_pressure;

    List<RelaysPressureBean> datas=new ArrayList<>();
    @Override
    public void init() {
        pressure_range=getIntent().getIntExtra("pressure_range",0);
        design_pressure=getIntent().getIntExtra("design_pressure",0);
        overload_pressure=getIntent().getIntExtra("overload_pressure",0);
        findView();
        load();
        // setView runs on the main thread with the intent values and does not wait for the list
        // request.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setView();
            }
        });
    }
    private void load(){
        http2request.relaysPressureList(new Http2Interface() {
            @Override
            public void ok(String url, HttpBean body) {
                HttpJsonBean<RelaysPressureBean> list=new HttpJsonBean<>(body.data,RelaysPressureBean.class);
                // datas is replaced only in this reply; before it arrives the picker shows the
                // empty initial list.
                datas=list.getBeanList();
                // first entry stands for "not installed"
                RelaysPressureBean rel=new RelaysPressureBean();
                rel.setPressure_name("未安装");
                rel.setDefault_max(0);
                rel.setDefault_min(0);
                datas.add(0,rel);
            }
        });
    }

    public void select(View view) {
        if (view.getId() == R.id.yaliRl) {
            new MyDialog().bottomDialog(this, datas, "类型", new OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    // For the "未安装" entry both defaults are 0, so both bar heads move to 0.
                    RelaysPressureBean rel=datas.get(position);
                    pressure_range=rel.getPressure_range();
                    overload_pressure=rel.getDefault_max();
                    design_pressure=rel.getDefault_min();
                    setView();
                }
            });
        }
    }

    private void setView(){
        // The branch decides the final label: range 16 shows "16公斤" and range 0 shows "未安装".
        yali.setText(pressure_range+"公斤");
        if (pressure_range==0){
            yali.setText("未安装");
        }else {
            yali.setText(pressure_range+"公斤");
        }
        bar.setMinValue(design_pressure);
        bar.setMaxValue(overload_pressure);
        // The bar's end labels always run from 0 to the full range.
        bar.setUnit("0公斤",pressure_range+"公斤");
    }

    @Override
    public void setTitle(TextView title) {
        title.setText("压力设置");
    }

    @Override
    public void setEdit(TextView edit) {
        edit.setText("保存");
        edit.setTextColor(ContextCompat.getColor(this,R.color.theme_color));
        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All three values are returned as they stand, whether they came from the intent,
                // the picker or the bar.
                Intent intent=new Intent(SetPressureActivity.this, SetPressureActivity.class);
                intent.putExtra("pressure_range",pressure_range);
                intent.putExtra("design_pressure",design_pressure);
                intent.putExtra("overload_pressure",overload_pressure);
                setResult(200,intent);
                finish();
            }
        });
    }

    private void findView() {
        bar=(DoubleHeadedDragonBar) findViewById(R.id.bar);
        testView= (TextView) LayoutInflater.from(this).inflate(R.layout.toast_view, null);
        bar.setToastView(testView);
        testView1= (TextView) LayoutInflater.from(this).inflate(R.layout.toast_view, null);
        bar.setToastView1(testView1);
        testView2= (TextView) LayoutInflater.from(this).inflate(R.layout.toast_view, null);
        bar.setToastView2(testView2);
        // bar values are percentages of the pressure range
        bar.setCallBack(new DoubleHeadedDragonBar.DhdBarCallBack() {
            @Override
            public String getMinMaxString(int minValue, int maxValue) {
                // With range 10 and heads at 40 and 80, the values are 10*40/100=4 and
                // 10*80/100=8, each formatted by StringUtil.float2N with argument 1.
                return StringUtil.float2N(pressure_range*minValue*1.0f/100,1)+"~"+StringUtil.float2N(pressure_range*maxValue*1.0f/100,1);
            }

            @Override
            public String getMinString(int minValue) {
                return ""+StringUtil.float2N(pressure_range*minValue*1.0f/100,1);
            }

            @Override
            public String getMaxString(int maxValue) {
                return ""+StringUtil.float2N(pressure_range*maxValue*1.0f/100,1);
            }

            @Override
            public void onEndTouch(float minValue, float maxValue) {
                // Float positions are cast to int, so 39.7 is stored as 39.
                design_pressure=(int)minValue;
                overload_pressure=(int)maxValue;
            }
        });
        yali = (TextView)findViewById(R.id.yaliValue);
    }

    @Override
    public int setLayout() {
        return R.layout.activity_set_pressure;
    }
}
