/*
 * Lists devices of one kind that can be chosen as a rule's results, marking those already present
 * in the rule's run list. type picks the icon pair for the rows (1 to 4), and r holds the rule's
 * current run entries, which setR can replace. Rows are raw objects cast to ResultAdapterView for
 * their id and display name.
 */
package cn.pelnolio.android.ui.adatper.auto;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pelnolio.android.R;
import cn.pelnolio.android.base.ui_view.listview.AbstractAdapter;
import cn.pelnolio.android.bean.auto.AutoBean;
import cn.pelnolio.android.interfaces.auto.ResultAdapterView;

import java.util.List;

public class ResultDeviceSelectAdapter extends AbstractAdapter{

    /**
     * Chooses the icon pair: 1, 2, 3 and 4 each map to their own selected and unselected
     * drawables; any other value leaves the icon at 0.
     */
    private final int type;
    private List<AutoBean.RuleRunBean> r;

    public void setR(List<AutoBean.RuleRunBean> r){
        this.r=r;
    }

    public ResultDeviceSelectAdapter(Context context, List<AutoBean.RuleRunBean> r,List listData, int type) {
        super(context, listData);
        this.type = type;
        this.r=r;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        Holder holder;
        if (view == null) {
            view = inflate(R.layout.result_device_select_item);
            holder=new Holder();
            holder.view=view.findViewById(R.id.view);
            holder.name=view.findViewById(R.id.name);
            holder.selectImg=view.findViewById(R.id.selectImg);
            holder.img=view.findViewById(R.id.img);
            view.setTag(holder);
        }else {
            holder= (Holder) view.getTag();
        }
        // Hides the row's divider view on the last row; for a list of 4 items only index 3 hides
        // it.
        if (i+1>=listData.size()){
            holder.view.setVisibility(View.GONE);
        }else {
            holder.view.setVisibility(View.VISIBLE);
        }

        // Every item in listData has to implement ResultAdapterView, or this cast fails.
        ResultAdapterView resultAdapterView= (ResultAdapterView) listData.get(i);

        boolean isSelect=false;
        for (int i1 = 0; i1 < r.size() ; i1++) {
            // Run entries with data type 1 are skipped, and any other entry whose data id matches
            // the row's id marks the row selected.
            if (r.get(i1).getData_type()!=1 && r.get(i1).getData_id()==resultAdapterView.getId()){
                isSelect=true;
                break;
            }
        }
        int icon =0;
        switch (type){
            case 1:
                icon=isSelect?R.drawable.auto_ts1:R.drawable.auto_ts0;
                break;
            case 2:
                icon=isSelect?R.drawable.auto_fm1:R.drawable.auto_fm0;
                break;
            case 3:
                icon=isSelect?R.drawable.auto_sb1:R.drawable.auto_sb0;
                break;
            case 4:
                icon=isSelect?R.drawable.auto_lg1:R.drawable.auto_lg0;
                break;
        }

        // Both branches set the same type icon, which already reflects the selection; only the
        // check image differs between them.
        if (isSelect){
            holder.selectImg.setImageResource(R.drawable.item_select_icon1);
            holder.img.setImageResource(icon);
        }else {
            holder.selectImg.setImageResource(R.drawable.item_select_icon);
            holder.img.setImageResource(icon);
        }
        holder.name.setText(resultAdapterView.getShowName());

        return view;

    }
    class Holder{
        View view;
        ImageView selectImg;
        TextView name;
        ImageView img;
    }
}
