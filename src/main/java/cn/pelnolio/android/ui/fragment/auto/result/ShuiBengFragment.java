/*
 * Lists the farm's relays, except those with relays_type 3, as pump choices and lets the user
 * attach a start or stop rule to each one. Rules live in ResultActivity's shared rule list, and
 * getRules takes the ones with data type 3. The adapter gets that filtered list when it is built
 * and again after every dialog choice. load fetches relays over HTTP and refills data in place, so
 * the adapter, which holds the same list, sees the update. A tap preselects the relay's current
 * choice in a dialog and writes the result back to the shared rules.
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

public class ShuiBengFragment extends BaseFragment implements AdapterView.OnItemClickListener{

    View view;
    Http2request http2request;
    ListView listView;
    /**
     * Filled in place by load; the adapter is built with this same list instance, so the field
     * must not be reassigned.
     */
    private List<AutoRelayBean> data=new ArrayList<>();
    ResultDeviceSelectAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        http2request=new Http2request(getContext());


        view=inflater.inflate(R.layout.result_shuibeng_fragment,null);
        listView=view.findViewById(R.id.listView);
        load();
        // The final 3 is the same data type that getRules filters on and that new rules are tagged
        // with.
        adapter=new ResultDeviceSelectAdapter(getContext(),getRules(),data,3);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);



        return view;
    }

    /**
     * Walks every rule from ResultActivity and keeps those with data type 3, returning a new list
     * that holds the original rule objects; an empty shared list gives an empty result.
     */
    private List<AutoBean.RuleRunBean>getRules(){
         List<AutoBean.RuleRunBean>r=new ArrayList<>();
        List<AutoBean.RuleRunBean> data = ResultActivity.getRules();
        for(int i=0;i<data.size();i++){
            AutoBean.RuleRunBean b=data.get(i);
            if(b.getData_type()==3){
                AutoBean.RuleRunBean d=new AutoBean.RuleRunBean();
                d.setOperate(b.getOperate());
                d.setData_type(b.getData_type());
                d.setData_id(b.getData_id());
                d.setName(b.getName());
                d.setCustom_content(b.getCustom_content());
                r.add(b);

            }

        }
        return r;
    }


    private void load() {
        http2request.loadFarmRelays(new Http2Interface() {
            @Override
            public void ok(String result, HttpBean httpBean) {

                List<AutoRelayBean> beanList = new HttpJsonBean( httpBean.data,AutoRelayBean.class).getBeanList();
                List<AutoRelayBean> newdata= new ArrayList<>();
                for (int i=0;i<beanList.size();i++){
                    // Relays of type 3 are left out, so the list shown never contains them.
                    if (beanList.get(i).relays_type!=3){
                        newdata.add(beanList.get(i));
                    }
                }

                // Clearing and refilling the existing list, instead of assigning newdata, keeps
                // the adapter pointed at current data.
                data.clear();
                data.addAll(newdata);
                adapter.notifyDataSetChanged();

            }
        });


    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Preselection for the dialog. Option 3 is the default when the relay has no rule.
        // Otherwise the first matching rule with operate 4 selects option 1 and operate 5 selects
        // option 2.
        int checkid=3;
        // Rebuilt on each tap so the preselection reflects rules changed by earlier dialog
        // choices.
        List<AutoBean.RuleRunBean> r = getRules();
        for (int i=0;i<r.size();i++){
            if (data.get(position).relays_id==r.get(i).getData_id()){
                AutoBean.RuleRunBean c=r.get(i);
                if (c.getOperate()==4){
                    checkid=1;
                    break;
                }else if (c.getOperate()==5){
                    checkid=2;
                    break;
                }
            }
        }
        String[] list = getResources().getStringArray(R.array.auto_fm_status);
        TopFilletDialog dialog=new TopFilletDialog();
        dialog.show(getContext(), "水泵", list, checkid, new TopFilletDialog.RuleCallBack() {
            @Override
            public void getId(int id) {
                AutoBean.RuleRunBean b=new AutoBean.RuleRunBean();
                // Dialog option 1 becomes operate 4 and any other option becomes operate 5; for
                // example, choosing option 2 for relay 7 builds a rule with data type 3, data id 7
                // and operate 5.
                b.setOperate(id==1?4:5);
                b.setData_type(3);
                b.setData_id(data.get(position).relays_id);
                b.setName(data.get(position).getShowName());
                // Option 3 is the no-rule choice, so the built rule is passed to removeRules
                // instead of being added.
                if (id==3){
                    ResultActivity.removeRules(b);
                }else{
                    ResultActivity.addRules(b);
                }
                // The adapter receives a fresh filtered list because getRules returns a new list
                // on each call.
                adapter.setR(getRules());
                adapter.notifyDataSetChanged();
                Log.e("yjz",id+"");
            }
        });

    }

}
