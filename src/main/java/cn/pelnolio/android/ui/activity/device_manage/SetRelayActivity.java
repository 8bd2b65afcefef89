/*
 * Lets the user edit one relay of a device and hands the edited relay back to the screen that
 * opened it. The relay object, from the intent or saved state, is changed in place by every edit.
 * Two chained HTTP requests load the flow meter list and then the farmland group list, and only
 * after both succeed does setDataToView fill the rows. Row taps go through select, which opens a
 * bottom-sheet picker or starts an editor activity whose result comes back in onActivityResult
 * under request codes 1 to 4. The confirm button in the title bar copies the text fields into the
 * relay and returns it with result code 200.
 */
package cn.pelnolio.android.ui.activity.device_manage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.pelnolio.android.R;
import cn.pelnolio.android.base.http.Http2Interface;
import cn.pelnolio.android.base.http.Http2request;
import cn.pelnolio.android.base.http.HttpBean;
import cn.pelnolio.android.base.http.HttpJsonBean;
import cn.pelnolio.android.bean.FarmGroupBean;
import cn.pelnolio.android.bean.UserBean;
import cn.pelnolio.android.bean.device_manage.DefaultDataBean;
import cn.pelnolio.android.bean.device_manage.DeviceDetailBean;
import cn.pelnolio.android.bean.device_manage.TotalFlowBean;
import cn.pelnolio.android.interfaces.OnItemClickListener;
import cn.pelnolio.android.tools.MyDialog;
import cn.pelnolio.android.ui.activity.TitleActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Shares one mutable relay, bean, between the pickers, the editor results and the confirm handler,
 * so each edit is already in the object that is finally returned.
 */
public class SetRelayActivity extends TitleActivity {
    TextView nameValue, xuhaoValue, typeValue, liuliangValue, guangaizuValue, sheijiValue,
            yaliValue, closeValue, openValue;
    /**
     * Picker choices for the relay type, filled in onCreate; a dialog position is used directly as
     * an index into this list.
     */
    List<RelayTypeBean> relayType = new ArrayList<>();

    /**
     * Pairs a relay type id with its label; instances go into MyDialog.bottomDialog the same way
     * the meter, group and order lists do.
     */
    public static class RelayTypeBean {
        int id;
        String name;

        public RelayTypeBean(int id, String name) {
            this.id = id;
            this.name = name;
        }

        public String getShowName() {
            return name;
        }
    }

    private DeviceDetailBean.RelaysBean bean;
    /**
     * Becomes true only once both lists have arrived; it keeps setDataToView and the meter and
     * group pickers from working on empty lists.
     */
    private boolean isLoadOk = false;
    /**
     * Replaced as a whole by the parsed list from loadTotalType, not merged.
     */
    private List<TotalFlowBean> types = new ArrayList<>();
    List<FarmGroupBean> farms = new ArrayList<>();
    /**
     * Kept in a field so the first request's callback can reuse the same instance to start the
     * farmland request.
     */
    Http2request http2request;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findView();
        // The order of these adds sets the dialog order, and the id values are what is compared
        // with getRelays_type.
        relayType.add(new RelayTypeBean(0, "无"));
        relayType.add(new RelayTypeBean(1, "水泵"));
        relayType.add(new RelayTypeBean(2, "施肥泵"));
        relayType.add(new RelayTypeBean(3, "阀门"));
        // A fresh launch takes the relay from the intent. A recreated instance takes it from the
        // saved state, which keeps edits made before the restart, and the fields are filled from
        // it once its lists are reloaded.
        if (null == savedInstanceState) {
            bean = (DeviceDetailBean.RelaysBean) getIntent().getSerializableExtra("bean");
            loadLiuLiangBiao(bean, true);
        } else {
            bean = (DeviceDetailBean.RelaysBean) savedInstanceState.getSerializable("bean");
            loadLiuLiangBiao(bean, true);
        }
        head_title.setText(bean.getChannel_name());
        // The open and close rows are made visible only for users whose farm_subset_type is 1, the
        // same check setOrderData uses before writing to them.
        if (UserBean.getUser().farm_subset_type == 1){
            findViewById(R.id.openRl).setVisibility(View.VISIBLE);
            findViewById(R.id.closeRl).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void init() {
    }

    @Override
    public int setLayout() {
        return R.layout.activity_set_relay;
    }

    public void setDataToView() {
        // Before both lists load this does nothing, so picking a type early still changes the bean
        // but leaves the rows as they were.
        if (!isLoadOk) {
            return;
        }
        nameValue.setText(bean.getRelays_name());
        xuhaoValue.setText(bean.getRelays_order() + "");
        // Both rows are cleared first, so a meter or group id with no match shows blank instead of
        // an older name, e.g. ins_flow_id 0 when no meter has id 0.
        liuliangValue.setText("");
        guangaizuValue.setText("");
        // This loop has no break, so if two meters share an id the later name is the one shown.
        for (int i = 0; i < types.size(); i++) {
            TotalFlowBean totalFlowBean = types.get(i);
            if (totalFlowBean.getInstrument_id() == bean.getIns_flow_id()) {
                liuliangValue.setText(totalFlowBean.getInstrument_name());
            }
        }
        // Stops at the first type with a matching id; a type id outside 0 to 3 leaves the earlier
        // text in the row.
        for (int i = 0; i < relayType.size(); i++) {
            if (relayType.get(i).id == (bean.getRelays_type())) {
                typeValue.setText(relayType.get(i).name);
                break;
            }
        }
        sheijiValue.setText(bean.getRelays_output() + "");
        for (int i = 0; i < farms.size(); i++) {
            FarmGroupBean farm = farms.get(i);
            if (farm.farmland_id == bean.getFarmland_id()) {
                guangaizuValue.setText(farm.farmland_name);
                break;
            }
        }
        // The pressure row shows the bean's own formatted string, which onActivityResult also
        // refreshes after the pressure editor returns.
        yaliValue.setText(bean.getYaliStr());
        //开关
        setOrderData();
    }

    /**
     * 开关参数
     */
    private void setOrderData() {
        if (UserBean.getUser().farm_subset_type != 1){
            return;
        }
        // Fills the open and close rows from the relay's default data, so it needs setDataToView
        // to have run after loading.
        DefaultDataBean default_data = bean.getDefault_data();
        List<DefaultDataBean.OrderBean> close_order = default_data.getClose_order();
        // With exactly one option its name is shown whatever order the bean holds; otherwise the
        // option whose order equals the bean's value is shown, and no match leaves the row text
        // unchanged.
        if (close_order.size() == 1) {
            closeValue.setText(close_order.get(0).getName());
        } else {
            for (int i = 0; i < close_order.size(); i++) {
                if (close_order.get(i).getOrder() == bean.getClose_order()) {
                    closeValue.setText(close_order.get(i).getName());
                }
            }
        }
        List<DefaultDataBean.OrderBean> open_order = default_data.getOpen_order();
        if (open_order.size() == 1) {
            openValue.setText(open_order.get(0).getName());
        } else {
            for (int i = 0; i < open_order.size(); i++) {
                if (open_order.get(i).getOrder() == bean.getOpen_order()) {
                    openValue.setText(open_order.get(i).getName());
                }
            }
        }
    }

    /**
     * Runs the two requests in sequence: the farmland request starts only inside the meter
     * request's success callback.
     */
    private void loadLiuLiangBiao(DeviceDetailBean.RelaysBean bean, final boolean isNeedSetView) {
        progressDialog.show();
        http2request = new Http2request(this);
        http2request.loadTotalType(new Http2Interface() {
            @Override
            public void ok(String flag, HttpBean response) {
                // The progress dialog closes as soon as the meter list arrives, while the farmland
                // request is still running.
                progressDialog.dismiss();
                HttpJsonBean<TotalFlowBean> httpN = new HttpJsonBean<>(response.data, TotalFlowBean.class);
                types = httpN.getBeanList();
                http2request.loadFarmland(new Http2Interface() {
                    @Override
                    public void ok(String flag, HttpBean response) {
                        // Set before the farmland list is parsed; the pickers and setDataToView
                        // read this flag.
                        isLoadOk = true;
                        HttpJsonBean<FarmGroupBean> http = new HttpJsonBean<>(response.data, FarmGroupBean.class);
                        farms = http.getBeanList();
                        // onCreate passes true on both of its paths, so a successful load always
                        // fills the view.
                        if (isNeedSetView){
                            setDataToView();
                        }
                    }
                });
            }

            @Override
            public void error(int status, String error) {
                // After a failed meter request isLoadOk stays false, so the data rows stay
                // unfilled and taps on the meter and group rows are ignored.
                super.error(status, error);
                progressDialog.dismiss();
            }

        });
    }

    private void findView() {
        nameValue = findViewById(R.id.nameValue);
        xuhaoValue = findViewById(R.id.xuhaoValue);
        typeValue = findViewById(R.id.typeValue);
        liuliangValue = findViewById(R.id.liuliangValue);
        guangaizuValue = findViewById(R.id.guangaizuValue);
        sheijiValue = findViewById(R.id.sheijiValue);
        yaliValue = findViewById(R.id.yaliValue);
        closeValue = findViewById(R.id.closeValue);
        openValue = findViewById(R.id.openValue);
    }

    /**
     * Adds a confirm action to the title bar that writes the text fields into the bean and closes
     * the screen with result code 200 and the bean under "bean".
     */
    @Override
    public void setEdit(TextView textView) {
        super.setEdit(textView);
        textView.setVisibility(View.VISIBLE);
        textView.setText("确定");
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                bean.setRelays_name(nameValue.getText().toString());
                try {
                    // Text that does not parse falls back to 0; for example an empty order field
                    // throws NumberFormatException and stores 0.
                    bean.setRelays_order(Integer.parseInt(xuhaoValue.getText().toString()));
                } catch (Exception e) {
                    bean.setRelays_order(0);
                }
                try {
                    bean.setRelays_output(Float.parseFloat(sheijiValue.getText().toString()));
                } catch (Exception e) {
                    bean.setRelays_output(0);
                }
                intent.putExtra("bean", bean);
                setResult(200, intent);
                finish();
            }
        });
    }

    /**
     * Handles a tap on a row by its view id: picker rows change the bean at once, while editor
     * rows start an activity and apply the result in onActivityResult.
     */
    public void select(View view) {
        switch (view.getId()) {
            case R.id.typeRl:
                new MyDialog().bottomDialog(SetRelayActivity.this, relayType, "类型", new OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        RelayTypeBean bean3 = relayType.get(position);
                        // Choosing the type with id 0 resets name, order, output, farmland, meter
                        // and relay id to empty or 0 first; any other choice changes only the
                        // type, e.g. position 3 sets type 3.
                        if (bean3.id == 0) {
                            bean.setRelays_output(0);
                            bean.setRelays_type(0);
                            bean.setRelays_order(0);
                            bean.setFarmland_id(0);
                            bean.setRelays_name("");
                            bean.setIns_flow_id(0);
                            bean.setRelays_id(0);
                        }
                        bean.setRelays_type(bean3.id);
                        // Refreshes all rows so the reset fields are shown, but only if the lists
                        // have already loaded.
                        setDataToView();
                    }
                });
                break;
            case R.id.liuliangRl:
                // The list is empty until loading finishes, so the tap is ignored.
                if (!isLoadOk) {
                    return;
                }
                new MyDialog().bottomDialog(this, types, "主管道流量", new OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        bean.setIns_flow_id(types.get(position).getInstrument_id());
                        liuliangValue.setText(types.get(position).getInstrument_name());
                    }
                });
                break;
            case R.id.guangaizuRl:
                if (!isLoadOk) {
                    return;
                }
                new MyDialog().bottomDialog(this, farms, "灌溉组", new OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        bean.setFarmland_id(farms.get(position).farmland_id);
                        guangaizuValue.setText(farms.get(position).farmland_name);
                    }
                });
                break;
            case R.id.nameRl:
                // Request codes 1, 2, 3 and 4 choose the branch that applies the result in
                // onActivityResult.
                Intent nameIntent = new Intent(SetRelayActivity.this, EditTextActivity.class);
                nameIntent.putExtra("name", "名称");
                nameIntent.putExtra("value", nameValue.getText().toString());
                startActivityForResult(nameIntent, 1);
                break;
            case R.id.xuhaoRl:
                Intent xuhaoIntent = new Intent(SetRelayActivity.this, EditIntTextActivity.class);
                xuhaoIntent.putExtra("name", "序号");
                xuhaoIntent.putExtra("value", xuhaoValue.getText().toString());
                startActivityForResult(xuhaoIntent, 2);
                break;
            case R.id.sheijiRl:
                Intent sheijiIntent = new Intent(SetRelayActivity.this, EditIntTextActivity.class);
                sheijiIntent.putExtra("name", "设计流量");
                sheijiIntent.putExtra("value", sheijiValue.getText().toString());
                // Only the output editor gets isFloat true, matching its result being read with
                // Float.parseFloat while the order number is read with Integer.parseInt.
                sheijiIntent.putExtra("isFloat", true);
                startActivityForResult(sheijiIntent, 3);
                break;
            case R.id.yaliRl:
                Intent setPressureActivity = new Intent(this, SetPressureActivity.class);
                // The current pressure values are sent to the editor and come back as int extras
                // under the same keys.
                setPressureActivity.putExtra("pressure_range", bean.getPressure_range());
                setPressureActivity.putExtra("design_pressure", bean.getDesign_pressure());
                setPressureActivity.putExtra("overload_pressure", bean.getOverload_pressure());
                startActivityForResult(setPressureActivity, 4);
                break;
            case R.id.openRl:
                List<DefaultDataBean.OrderBean> open = bean.getDefault_data().getOpen_order();
                // With no list or only one option there is nothing to choose, and setOrderData
                // already shows the single option.
                if (open == null || open.size() < 2) {
                    return;
                }
                new MyDialog().bottomDialog(this, open, "开启方式", new OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        bean.setOpen_order(open.get(position).getOrder());
                        openValue.setText(open.get(position).getName());
                    }
                });
                break;
            case R.id.closeRl:
                List<DefaultDataBean.OrderBean> close = bean.getDefault_data().getClose_order();
                if (close == null || close.size() < 2) {
                    return;
                }
                new MyDialog().bottomDialog(this, close, "关闭方式", new OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        bean.setClose_order(close.get(position).getOrder());
                        closeValue.setText(close.get(position).getName());
                    }
                });
                break;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the bean as changed so far, which onCreate reads back when the activity is
        // recreated.
        outState.putSerializable("bean", bean);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each branch applies only results with code 200 and writes both the row text and the bean
        // field.
        switch (requestCode) {
            case 1:
                if (resultCode == 200) {
                    nameValue.setText(data.getStringExtra("value"));
                    bean.setRelays_name(nameValue.getText().toString());
                }
                break;
            case 2:
                if (resultCode == 200) {
                    xuhaoValue.setText(data.getStringExtra("value"));
                    // The order is parsed from the text that was just set, so the bean and the row
                    // show the same value.
                    bean.setRelays_order(Integer.parseInt(xuhaoValue.getText().toString()));
                }
                break;
            case 3:
                if (resultCode == 200) {
                    sheijiValue.setText(data.getStringExtra("value"));
                    bean.setRelays_output(Float.parseFloat(sheijiValue.getText().toString()));
                }
                break;
            case 4:
                if (resultCode != 200) {
                    return;
                }
                // A missing extra becomes 0 in the bean before the pressure row is refreshed.
                bean.setPressure_range(data.getIntExtra("pressure_range", 0));
                bean.setDesign_pressure(data.getIntExtra("design_pressure", 0));
                bean.setOverload_pressure(data.getIntExtra("overload_pressure", 0));
                yaliValue.setText(bean.getYaliStr());
                break;
        }
    }
}
