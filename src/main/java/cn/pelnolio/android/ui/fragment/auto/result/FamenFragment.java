/*
 * Lets the user choose what an automation rule does to each valve relay, storing each choice in
 * ResultActivity's static rule list. onCreateView fetches the farm's relays, keeps those with
 * relays_type 3, and shows them through ResultDeviceSelectAdapter together with the rules whose
 * data_type is 2. Tapping a row preselects a TopFilletDialog option from the relay's current rule.
 * The picked option adds or removes a rule, and the adapter's rules are then re-read through
 * getRules. ResultActivity's list is the single source of these rules.
 */
package cn.pelnolio.android.ui.fragment.auto.result;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.pelnolio.android.R;
import cn.pelnolio.android.base.http.Http2Interface;
import cn.pelnolio.android.base.http.Http2request;
import cn.pelnolio.android.base.http.HttpBean;
import cn.pelnolio.android.base.http.HttpJsonBean;
import cn.pelnolio.android.bean.auto.AutoBean;
import cn.pelnolio.android.bean.auto.AutoRelayBean;
import cn.pelnolio.android.tools.TopFilletDialog;
import cn.pelnolio.android.ui.activity.auto.ResultActivity;
import cn.pelnolio.android.ui.adatper.auto.ResultDeviceSelectAdapter;
import cn.pelnolio.android.ui.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class FamenFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    View view;
    ListView listView;
    Http2request http2request;
    ResultDeviceSelectAdapter adapter;
    private List<AutoRelayBean> data = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        http2request = new Http2request(getContext());
        view = inflater.inflate(R.layout.result_famen_fragment, null);
        listView = (ListView) view.findViewById(R.id.listView);
        load();
        adapter = new ResultDeviceSelectAdapter(getContext(), getRules(), data, 2);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        return view;
    }

    /**
     * Returns a new list holding the very same rule objects from ResultActivity whose data_type is
     * 2, the type this fragment writes. Because the objects are shared, a change to one is also
     * seen by ResultActivity.
     */
    private List<AutoBean.RuleRunBean> getRules() {
        List<AutoBean.RuleRunBean> rules = new ArrayList<>();
        List<AutoBean.RuleRunBean> data = ResultActivity.getRules();
        for (int i = 0; i < data.size(); i++) {
            AutoBean.RuleRunBean ruleRunBean = data.get(i);
            if (ruleRunBean.getData_type() == 2) {
                AutoBean.RuleRunBean bean = new AutoBean.RuleRunBean();
                bean.setOperate(ruleRunBean.getOperate());
                bean.setData_type(ruleRunBean.getData_type());
                bean.setData_id(ruleRunBean.getData_id());
                bean.setName(ruleRunBean.getName());
                bean.setCustom_content(ruleRunBean.getCustom_content());
                rules.add(ruleRunBean);
            }
        }
        return rules;
    }

    private void load() {
        http2request.loadFarmRelays(new Http2Interface() {
            @Override
            public void ok(String url, HttpBean httpBean) {
                HttpJsonBean jsonBean = new HttpJsonBean(httpBean.data, AutoRelayBean.class);
                List<AutoRelayBean> data = jsonBean.getBeanList();
                List<AutoRelayBean> data2 = new ArrayList<>();
                for (int i = 0; i < data.size(); i++) {
                    AutoRelayBean relayBean = data.get(i);
                    // Only relays of type 3 are listed; for example, a response with types [1, 3,
                    // 3] leaves two rows.
                    if (relayBean.relays_type == 3) {
                        data2.add(data.get(i));
                    }
                }
                // The list is cleared and refilled in place rather than replaced, because this
                // list object is the one handed to the adapter at construction.
                FamenFragment.this.data.clear();
                FamenFragment.this.data.addAll(data2);
                adapter.setR(getRules());
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        final List<AutoBean.RuleRunBean> rules = getRules();

        // cd is the dialog option to preselect. It is 3 when no rule targets this relay, 2 when
        // the rule's operate is 3, and 1 when it is 2. For example, a rule with data_id equal to
        // this relay and operate 3 gives cd = 2. The first matching rule with operate 2 or 3 ends
        // the search.
        int cd = 3;
        for (int i = 0; i < rules.size(); i++) {
            if (data.get(position).relays_id == rules.get(i).getData_id()) {
                AutoBean.RuleRunBean bean = rules.get(i);
                if (bean.getOperate() == 3) {
                    cd = 2;
                    break;
                } else if (bean.getOperate() == 2) {
                    cd = 1;
                    break;
                }
            }
        }
        // This local array shadows the field, which is why the callback below reaches the relays
        // through FamenFragment.this.data.
        String[] data;
        data = getResources().getStringArray(R.array.auto_fm_status);
        new TopFilletDialog().show(getContext(), "阀门", data, cd, new TopFilletDialog.RuleCallBack() {
            @Override
            public void getId(int id) {
                AutoBean.RuleRunBean ruleRunBean = new AutoBean.RuleRunBean();
                // Reverse of the preselection mapping: option 1 stores operate 2, and any other
                // option stores operate 3.
                ruleRunBean.setOperate(id == 1 ? 2 : 3);
                ruleRunBean.setData_type(2);
                ruleRunBean.setData_id(FamenFragment.this.data.get(position).relays_id);
                ruleRunBean.setName(FamenFragment.this.data.get(position).getShowName());
                // Option 3 is the "no rule" choice, the same value preselected when no rule
                // exists. It removes this relay's rule instead of adding one.
                if (id == 3) {
                    ResultActivity.removeRules(ruleRunBean);
                } else {
                    ResultActivity.addRules(ruleRunBean);
                }
                // The rules are re-read after the change so each row reflects the new rule state.
                adapter.setR(getRules());
                adapter.notifyDataSetChanged();
                Log.e("yjz", id + "");
            }
        });
    }

}
