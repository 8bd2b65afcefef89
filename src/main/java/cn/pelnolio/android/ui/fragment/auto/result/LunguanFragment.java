/*
 * Lets the user attach rotation irrigation groups to an automation rule, using data_type 4 and
 * five dialog options. The adapter is created first; load then fetches the groups, refills the
 * list and gives the adapter the data_type 4 rules from ResultActivity's static list. Tapping a
 * group turns its existing rule's operate code into a preselected option. The chosen option is
 * mapped back to an operate code and added to or removed from ResultActivity, after which the rows
 * are refreshed.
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
import cn.pelnolio.android.bean.auto.AutoIrrigationSettingBean;
import cn.pelnolio.android.tools.TopFilletDialog;
import cn.pelnolio.android.ui.activity.auto.ResultActivity;
import cn.pelnolio.android.ui.adatper.auto.ResultDeviceSelectAdapter;
import cn.pelnolio.android.ui.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class LunguanFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    View view;
    ListView listView;
    Http2request http2request;
    ResultDeviceSelectAdapter adapter;

    /**
     * This list object is handed to the adapter at construction, so load refills it in place.
     */
    List<AutoIrrigationSettingBean> data = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        http2request = new Http2request(getContext());

        view = inflater.inflate(R.layout.result_lunguan_fragment, null);
        listView = (ListView) view.findViewById(R.id.listView);

        adapter = new ResultDeviceSelectAdapter(getContext(), getRules(), data, 4);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        load();
        return view;
    }

    /**
     * Returns a new list holding the same rule objects from ResultActivity whose data_type is 4,
     * so changes to them are shared with ResultActivity.
     */
    private List<AutoBean.RuleRunBean> getRules() {
        List<AutoBean.RuleRunBean> rules = new ArrayList<>();
        List<AutoBean.RuleRunBean> data = ResultActivity.getRules();
        for (int i = 0; i < data.size(); i++) {
            AutoBean.RuleRunBean ruleRunBean = data.get(i);
            if (ruleRunBean.getData_type() == 4) {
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
        http2request.wheelIrrigationGroup(new Http2Interface() {
            @Override
            public void ok(String url, HttpBean httpBean) {
                // Cleared before the refill so that repeated loads do not duplicate rows.
                data.clear();
                HttpJsonBean jsonBean = new HttpJsonBean(httpBean.data, AutoIrrigationSettingBean.class);
                data.addAll(jsonBean.getBeanList());
                adapter.setR(getRules());
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        final List<AutoBean.RuleRunBean> rules = getRules();
        // cd is the option to preselect, and it is 5 when no rule targets this group. A rule
        // matches when its data_id equals the group's program_id. Operate codes map as 6 to option
        // 1, 9 to 2, 7 to 3 and 8 to 4; for example, a stored operate of 7 preselects option 3.
        // The first matching rule with one of these codes ends the search.
        int cd = 5;
        for (int i = 0; i < rules.size(); i++) {
            if (data.get(position).getProgram_id() == rules.get(i).getData_id()) {
                AutoBean.RuleRunBean bean = rules.get(i);
                if (bean.getOperate() == 6) {
                    cd = 1;
                    break;
                } else if (bean.getOperate() == 9) {
                    cd = 2;
                    break;
                } else if (bean.getOperate() == 7) {
                    cd = 3;
                    break;
                } else if (bean.getOperate() == 8) {
                    cd = 4;
                    break;
                }
            }
        }
        // This local array shadows the field, which is why the callback reaches the groups through
        // LunguanFragment.this.data.
        String[] data;
        data = getResources().getStringArray(R.array.auto_lg_status);
        new TopFilletDialog().show(getContext(), "水泵", data, cd, new TopFilletDialog.RuleCallBack() {
            @Override
            public void getId(int id) {
                AutoBean.RuleRunBean ruleRunBean = new AutoBean.RuleRunBean();
                int cd;
                // Inverse of the preselection: option 1 maps to 6, 2 to 9, 3 to 7 and 4 to 8. Any
                // other option, including 5 (the value preselected when no rule exists), gives 0.
                switch (id) {
                    case 1:
                        cd = 6;
                        break;
                    case 3:
                        cd = 7;
                        break;
                    case 2:
                        cd = 9;
                        break;
                    case 4:
                        cd = 8;
                        break;
                    default:
                        cd = 0;
                }
                ruleRunBean.setOperate(cd);
                ruleRunBean.setData_type(4);
                ruleRunBean.setData_id(LunguanFragment.this.data.get(position).getProgram_id());
                ruleRunBean.setName(LunguanFragment.this.data.get(position).getShowName());
                // Operate 0 stands for no action, so the group's rule is removed instead of added.
                if (cd == 0) {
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
