/*
 * Shows the worker-side repair status entries for one id taken from the arguments bundle that
 * Instance fills. onCreateView reuses the repair status layout, adds an empty placeholder and
 * calls loadData, which requests repair_state_work and refills the shared list that
 * RepairStatusWorkerAdapter displays. A tap opens WorkerDetailsActivity with the tapped entry's
 * repair id, and load fetches the entries again on demand.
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
import cn.pelnolio.android.ui.activity.find.repair.WorkerDetailsActivity;
import cn.pelnolio.android.ui.adatper.find.RepairStatusWorkerAdapter;
import cn.pelnolio.android.ui.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class RepairStatusWorkerFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    private View view;
    ListView listview;
    RepairStatusWorkerAdapter adapter;
    private List<RepairStatusBean> data = new ArrayList<>();
    /**
     * The id must arrive through this factory, because getIdStr calls getString on getArguments,
     * which is null for a fragment created without a bundle.
     */
    public static RepairStatusWorkerFragment Instance(String id){
        RepairStatusWorkerFragment fg = new RepairStatusWorkerFragment();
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

        // The placeholder fills the list's parent (-1 is MATCH_PARENT) and stays visible while the
        // adapter is empty, which covers the time before the first response arrives.
        View empty = View.inflate(getContext(),R.layout.layout_empty,null);
        empty.setLayoutParams(new ViewGroup.LayoutParams(-1,-1));
        ((ViewGroup)listview.getParent()).addView(empty);
        listview.setEmptyView(empty);
        // The adapter and this fragment share one list instance, so each update clears and refills
        // it and then calls notifyDataSetChanged.
        adapter = new RepairStatusWorkerAdapter(getContext(), data);
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(this);
        loadData();
        return view;
    }

    private void loadData() {
        new Http2request(getContext()).repair_state_work(getIdStr(), new Http2Interface() {
            @Override
            public void ok(String msg, HttpBean bean) {
                // The response data is parsed into RepairStatusBean rows, and they replace the
                // previous rows instead of being appended to them.
                HttpJsonBean<RepairStatusBean> bean2 = new HttpJsonBean<>(bean.data, RepairStatusBean.class);
                data.clear();
                data.addAll(bean2.getBeanList());
                adapter.notifyDataSetChanged();

            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The numeric repair id becomes a String through concatenation, and the activity, not the
        // fragment, receives the result for request code 1.
        Intent intent = new Intent(getActivity(), WorkerDetailsActivity.class).putExtra("id",""+data.get(position).getRepair_id());
        getActivity().startActivityForResult(intent,1);
    }

    /**
     * Re-runs loadData so the host can refresh the list after this fragment was created.
     */
    public void load() {
        loadData();
    }
}
