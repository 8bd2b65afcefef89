/*
 * Lets the user pick relays for one command of an irrigation program. It receives the command
 * list, the command's index and a pump-or-valve flag through the intent. It loads the farm groups
 * and the relays, keeps only the relays of the requested kind, and lists those already chosen
 * first. The group picker and the search box then narrow the list shown. Each tap adds or removes
 * a relay id in that command. When the screen closes, the same list, now changed, is returned as
 * result 200.
 */
package cn.pelnolio.android.ui.activity.irrigation;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.pelnolio.android.R;
import cn.pelnolio.android.base.http.Http2Interface;
import cn.pelnolio.android.base.http.Http2request;
import cn.pelnolio.android.base.http.HttpBean;
import cn.pelnolio.android.base.http.HttpJsonBean;
import cn.pelnolio.android.bean.FarmGroupBean;
import cn.pelnolio.android.bean.irrigation.CommandBean;
import cn.pelnolio.android.bean.valve.RelayBean;
import cn.pelnolio.android.interfaces.OnItemClickListener;
import cn.pelnolio.android.tools.MyDialog;
import cn.pelnolio.android.ui.activity.TitleActivity;
import cn.pelnolio.android.ui.adatper.irrigation.RelayAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 添加设备
 */
public class IrrigationAddEquipmentActivity extends TitleActivity implements View.OnClickListener, OnItemClickListener, AdapterView.OnItemClickListener {
    Drawable upDrawble;
    Drawable downDrawble;
    TextView selectBtn;
    Http2request http2request;
    ListView listview;
    /**
     * 当前操作为第几条指令
     */
    int index = -1;
    private List<FarmGroupBean> group = new ArrayList<>();
    /**
     * 通过选择农田分组选择的分组标识
     */
    Long selectTag = null;
    //搜索框
    EditText search;
    //继电器列表适配器
    RelayAdapter adapter;
    List<CommandBean> datas;
    /**
     * 水泵|阀门
     */
    private boolean isSb = false;

    @Override
    public void init() {
        // initIntent must run before findView, because findView reads datas.get(index) for the
        // title; a missing "index" extra leaves -1 and that lookup throws.
        http2request = new Http2request(IrrigationAddEquipmentActivity.this);
        initIntent();
        findView();
        loadGroup();
        load();
    }


    @Override
    public void mFinish() {
        // The result carries the same list object received in the intent, with the relay ids
        // toggled by item clicks, under the extra "bean".
        setResult(200, new Intent().putExtra("bean", (Serializable) datas));
        super.mFinish();
    }

    /**
     * 加载农田分组
     */
    private void loadGroup() {
        //加载农田分组
        group.clear();
        // The callback replaces group with the server list and puts an "全部" entry at position 0,
        // so a dialog position n maps to group.get(n) and position 0 means no group filter.
        http2request.loadFarmland(new Http2Interface() {
            @Override
            public void ok(String data, HttpBean bean) {
                HttpJsonBean httpJsonBean = new HttpJsonBean<>(bean.data, FarmGroupBean.class);
                group = httpJsonBean.getBeanList();
                FarmGroupBean b = new FarmGroupBean();
                b.farmland_name = "全部";
                group.add(0, b);
            }
        });
    }

    /**
     * 继电器数据
     */
    List<RelayBean> relayData = new ArrayList<>();
    List<RelayBean> showRelays;

    private void load() {
        http2request.loadFarmRelays(new Http2Interface() {
            @Override
            public void ok(String data, HttpBean bean) {
                HttpJsonBean httpJsonBean = new HttpJsonBean<>(bean.data, RelayBean.class);
                relayData = httpJsonBean.getBeanList();
                // With the pump flag set, every relay whose relays_type is not 3 is kept;
                // otherwise only type 3 relays are kept. For example, types [1, 3, 2] give [1, 2]
                // for pumps and [3] for valves.
                if (isSb) {
                    List<RelayBean> filtered = new ArrayList();
                    for (int i = 0; i < relayData.size(); i++) {
                        if (relayData.get(i).relays_type != 3) {
                            filtered.add(relayData.get(i));
                        }
                    }
                    relayData = filtered;
                } else {
                    List<RelayBean> filtered = new ArrayList();
                    for (int i = 0; i < relayData.size(); i++) {
                        if (relayData.get(i).relays_type == 3) {
                            filtered.add(relayData.get(i));
                        }
                    }
                    relayData = filtered;
                }
                // The sorted list is stored back into relayData, so later group and search
                // filtering keeps the selected-first order from load time; toggles made afterwards
                // do not reorder rows.
                relayData = sortList(relayData,datas);
                showlist(relayData);
            }
        });
    }

    /**
     * 更改排序，已选中的排在前面
     */
    private List<RelayBean> sortList(List<RelayBean> relays,List<CommandBean> datas){
        // Builds a new list: a relay found among the current command's relay ids is inserted at
        // the head, and any other relay goes to the tail. Selected relays therefore end up in
        // reverse server order. For relays A, B, C with A and C selected, the list goes [A], then
        // [A, B], then [C, A, B].
        List<RelayBean> beans = new ArrayList<>();
        for (int i = 0; i < relays.size(); i++) {
            boolean state = false;
            //判断是否选择
            for (int j = 0; j < datas.get(index).getRelays().size(); j++) {
                if (relays.get(i).getRelays_id() == datas.get(index).getRelays().get(j).longValue()){
                    state = true;
                    break;
                }
            }
            if (state){
                beans.add(0,relays.get(i));
            }else {
                beans.add(beans.size(),relays.get(i));
            }
        }
        return beans;
    }

    /**
     * showRelays keeps the list that is displayed now, so list item positions in the click handler
     * index into it. A new adapter is built on every call and is given the command list and the
     * index.
     */
    public void showlist(List<RelayBean> relayData) {
        showRelays = relayData;
        adapter = new RelayAdapter(IrrigationAddEquipmentActivity.this, relayData);
        adapter.CommandBeans(datas, index);
        listview.setAdapter(adapter);
    }

    /**
     * 按农田分组筛选
     */
    private List<RelayBean> findGroupData(Long selectTag) {
        // Filters relayData by farm group, where a null tag keeps every relay, and then applies
        // the current search box text to the result.
        if (relayData == null) {
            throw new NullPointerException("继电器没有数据");
        }
        //存储分组筛选的结果
        List<RelayBean> relayBeans = new ArrayList<>();
        for (int i = 0; i < relayData.size(); i++) {
            //如果当前没有选择分组，就显示全部
            if (selectTag == null) {
                relayBeans.add(relayData.get(i));
            } else {
                if (relayData.get(i).farmland_id == selectTag.longValue()) {
                    relayBeans.add(relayData.get(i));
                }
            }
        }
        //再按名字查询
        return search(search.getText().toString(), relayBeans);
    }

    /**
     * 搜索
     */
    public List<RelayBean> search(String s, List<RelayBean> relayBeans) {
        // Only the spaces typed by the user are removed; relay names keep theirs. Typing "A 1"
        // therefore searches for "A1" and does not match a name "A 1". Empty input returns the
        // same list passed in, not a copy.
        s = s.replace(" ", "");
        if (s.equals("")) {
            return relayBeans;
        } else {
            List<RelayBean> matches = new ArrayList<>();
            // The text is quoted, so characters such as "." or "(" match literally. The match is a
            // case-insensitive substring search, so "a1" matches "Valve A1".
            Pattern p = Pattern.compile(Pattern.quote(s), Pattern.CASE_INSENSITIVE);
            for (int i = 0; i < relayBeans.size(); i++) {
                //名称匹配
                if (p.matcher(relayBeans.get(i).relays_name).find()) {
                    matches.add(relayBeans.get(i));
                }
            }
            return matches;
        }
    }

    private void initIntent() {
        // The command list arrives as a Serializable extra. When the extras are missing, index
        // defaults to -1 and the flag defaults to false, which selects valves.
        datas = (List<CommandBean>) getIntent().getSerializableExtra("bean");
        index = getIntent().getIntExtra("index", -1);
        isSb = getIntent().getBooleanExtra("sb", false);
    }

    private void findView() {
        selectBtn = (TextView) findViewById(R.id.selectBtn);
        selectBtn.setOnClickListener(this);
        //上下箭头图标
        upDrawble = getResources().getDrawable(R.drawable.black_up_icon);
        upDrawble.setBounds(0, 0, upDrawble.getIntrinsicWidth(), upDrawble.getIntrinsicHeight());
        downDrawble = getResources().getDrawable(R.drawable.black_down_icon);
        downDrawble.setBounds(0, 0, downDrawble.getIntrinsicWidth(), downDrawble.getIntrinsicHeight());
        head_title.setText(datas.get(index).getName());
        listview = findViewById(R.id.listview);
        listview.setOnItemClickListener(this);
        //搜索框监听
        search = findViewById(R.id.search);
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each text change rebuilds the adapter from the group filter plus the new search
                // text.
                showlist(findGroupData(selectTag));
            }
        });
    }

    @Override
    public int setLayout() {
        return R.layout.activity_irrigation_add_equipment;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.selectBtn:
                //选择农田
                MyDialog.bottomDialog(IrrigationAddEquipmentActivity.this, "灌溉组", group, this);
                break;
        }
    }

    @Override
    public void onItemClick(int position) {
        // Position 0 is the "全部" entry added in loadGroup, so it clears the group filter.
        if (position == 0) {
            selectTag = null;
            selectBtn.setText("全部");
        } else {
            selectTag = group.get(position).farmland_id;
            selectBtn.setText(group.get(position).farmland_name);
        }
        // 重新筛选
        showlist(findGroupData(selectTag));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Toggles the relay. If its id is already in the command's list, the first match is
        // removed by position; if not, the id is appended. A second tap on the same row undoes the
        // first.
        RelayBean bean = showRelays.get(position);
        //判断是否选择
        boolean state = false;
        for (int i = 0; i < datas.get(index).getRelays().size(); i++) {
            if (datas.get(index).getRelays().get(i).equals(bean.relays_id)) {
                datas.get(index).getRelays().remove(i);
                state = true;
                break;
            }
        }
        if (!state) {
            datas.get(index).getRelays().add(bean.getRelays_id());
        }
        // The adapter was given the same command list in showlist, so redrawing lets the rows show
        // the changed selection.
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A back press is routed through mFinish so the result is set before closing. Repeat
        // events from a held key are passed to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            mFinish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void test(View view) {
    }
}
