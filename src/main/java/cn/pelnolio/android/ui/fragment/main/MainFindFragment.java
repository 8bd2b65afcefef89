/*
 * Shows a fixed menu of feature entries in a list. Each row is built by MenuTool from a string
 * tag, and a tap passes that row's tag back to MenuTool.start to open the matching screen.
 */
package cn.pelnolio.android.ui.fragment.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.pelnolio.android.R;
import cn.pelnolio.android.bean.find.ListViewItemBean;
import cn.pelnolio.android.tools.MenuTool;
import cn.pelnolio.android.ui.adatper.MenuAdapter;
import cn.pelnolio.android.ui.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class MainFindFragment extends BaseFragment implements AdapterView.OnItemClickListener {


    View view;
    ListView listview;
    List<ListViewItemBean> data = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Detaches a view left from an earlier creation from its old parent; a fresh view is
        // inflated right after in either case.
        if (view != null && view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        view = inflater.inflate(R.layout.fragment_main_find, container, false);

        listview = view.findViewById(R.id.listview);

        // The field is replaced with the same list that is given to the adapter, so the position
        // in onItemClick indexes the rows shown. The list has no header, so positions map to rows
        // one to one.
        data = getData();
        listview.setAdapter(new MenuAdapter(getContext(), data));
        listview.setOnItemClickListener(this);

        return view;


    }


    public List<ListViewItemBean> getData() {

        List<ListViewItemBean> data = new ArrayList<>();
        // The order of these calls is the on-screen order, and the eleven tags are passed to
        // MenuTool unchanged.
        data.add(MenuTool.createItem("ai_auto"));
        data.add(MenuTool.createItem("ai_sensor"));
        data.add(MenuTool.createItem("ai_weather"));
        data.add(MenuTool.createItem("ai_video"));
        data.add(MenuTool.createItem("ai_fine"));
        data.add(MenuTool.createItem("ai_agricultural"));
        data.add(MenuTool.createItem("ai_repair_farm"));
        data.add(MenuTool.createItem("ai_repair_admin"));
        data.add(MenuTool.createItem("ai_warn"));
        data.add(MenuTool.createItem("ai_logs"));
        data.add(MenuTool.createItem("ai_gam"));
        return data;

    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MenuTool.start(data.get(position).tag, getContext());
    }

}
