/*
 * Shows the repair status entries for one id, which is passed in through the arguments bundle by
 * Instance and read back by getIdStr. onCreateView builds the list, attaches an empty placeholder
 * and starts loadData, which fetches the entries with repair_state and replaces the shared list in
 * place. Tapping an entry opens RepairScoreActivity for that entry's repair id, and load lets the
 * host fetch the entries again.
 */
package cn.pelnolio.android.ui.fragment.repair;

import android.content.Intent;
import android.os.Bundle;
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
import cn.pelnolio.android.bean.find.repair.RepairStatusBean;
import cn.pelnolio.android.ui.activity.find.repair.RepairScoreActivity;
import cn.pelnolio.android.ui.adatper.find.RepairStatusAdapter;
import cn.pelnolio.android.ui.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class RepairStatusFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    private View view;
    ListView listview;
    RepairStatusAdapter adapter;
    private List<RepairStatusBean> data = new ArrayList<>();
    /**
     * Build the fragment only through this factory, because getIdStr reads the id from the
     * arguments bundle, and getArguments returns null when no bundle was set.
     */
    public static  RepairStatusFragment Instance(String id){
        RepairStatusFragment fg = new RepairStatusFragment();
        Bundle bundle = new Bundle();
        bundle.putString("id",id);
        fg.setArguments(bundle);
        return fg;
    }
    public String getIdStr(){
      return   getArguments().getString("id");
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_repair_status, null);
        listview = view.findViewById(R.id.listview);

        // The placeholder is added beside the list in the list's parent and sized to fill it (-1
        // is MATCH_PARENT); setEmptyView then shows it whenever the adapter has no rows, including
        // before the first response arrives.
        View empty = View.inflate(getContext(),R.layout.layout_empty,null);
        empty.setLayoutParams(new ViewGroup.LayoutParams(-1,-1));
        ((ViewGroup)listview.getParent()).addView(empty);
        listview.setEmptyView(empty);

        // The adapter holds this same list object, so loadData must change its contents rather
        // than assign a new list.
        adapter = new RepairStatusAdapter(getContext(), data);
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(this);
        loadData();
        return view;
    }

    private void loadData() {
        new Http2request(getContext()).repair_state(getIdStr(), new Http2Interface() {
            @Override
            public void ok(String msg, HttpBean bean) {
                HttpJsonBean<RepairStatusBean> bean2 = new HttpJsonBean<>(bean.data, RepairStatusBean.class);
                // Clearing before adding replaces the rows, so calling load several times never
                // duplicates entries.
                data.clear();
                data.addAll(bean2.getBeanList());
                adapter.notifyDataSetChanged();

            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


        Intent intent = new Intent(getActivity(), RepairScoreActivity.class).putExtra("id",""+data.get(position).getRepair_id());
        // The result for request code 1 goes to the hosting activity's onActivityResult, because
        // the activity starts the intent, not this fragment.
        getActivity().startActivityForResult(intent,1);
    }

    /**
     * Runs the same fetch again and replaces the rows exactly as the first load did.
     */
    public void load() {
        loadData();
    }
}
