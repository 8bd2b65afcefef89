/*
 * Lists instruments that can be used as rule conditions and marks those already chosen. A row
 * counts as chosen when any condition in the list has a data id equal to the instrument's id; it
 * then gets the selected check icon and the _1 image variant in place of the defaults.
 */
package cn.pelnolio.android.ui.adatper.auto;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pelnolio.android.R;
import cn.pelnolio.android.base.ui_view.listview.AbstractAdapter;
import cn.pelnolio.android.bean.InstrumnetBean;
import cn.pelnolio.android.bean.auto.AutoBean;

import com.bumptech.glide.Glide;

import java.util.List;

public class ConditionSelectAdapter extends AbstractAdapter<InstrumnetBean> {

    /**
     * Conditions already chosen for the rule; only their data ids are read, to mark rows as
     * selected.
     */
    private List<AutoBean.RuleConditionBean> list;

    public ConditionSelectAdapter(Context context, List<AutoBean.RuleConditionBean> list,List<InstrumnetBean> listData) {
        super(context, listData);
        this.list=list;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        Holder holder;
        if (view == null) {
            view = inflate(R.layout.condition_select_item);
            holder = new Holder();
            holder.img = view.findViewById(R.id.img);
            holder.name = view.findViewById(R.id.name);
            holder.selectStatusImg = view.findViewById(R.id.selectStatusImg);
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }
        InstrumnetBean bean = listData.get(i);
        holder.name.setText(bean.getInstrument_name());
        // The unselected icon and image are set first so a recycled row loses any earlier
        // selection, and the loop below replaces them when there is a match.
        holder.selectStatusImg.setImageResource(R.drawable.item_select_icon);
        Glide.with(context).load("https://cdn1.agri-cloud.example/auto_run/condition/1/" +bean.getInstrument_type_id()+ "_0.png").into(holder.img);
        for (int i1= 0;i1<list.size();i1++){
            // IDs are compared with ==, and the first matching condition ends the search.
            if (list.get(i1).getData_id()==bean.getInstrument_id()){
                holder.selectStatusImg.setImageResource(R.drawable.item_select_icon1);
                Glide.with(context).load("https://cdn1.agri-cloud.example/auto_run/condition/1/" +bean.getInstrument_type_id()+ "_1.png").into(holder.img);
                break;
        }}
        return view;

    }
public class Holder {
    ImageView img;
    TextView name;
    ImageView selectStatusImg;
}}
