/*
 * Single-choice list of strings that shows a selected icon on one row. id is the 1-based position
 * of the chosen row, so id 3 marks index 2, and an id of 0 or one beyond the list marks no row.
 * The owner changes it through setId and then has to refresh the list.
 */
package cn.pelnolio.android.ui.adatper.auto;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pelnolio.android.R;
import cn.pelnolio.android.base.ui_view.listview.AbstractAdapter;

import java.util.List;

public class DialogAdapter extends AbstractAdapter<String> {

    /**
     * Does not redraw by itself; the caller has to call notifyDataSetChanged afterwards.
     */
    public void setId(int id){
        this.id=id;
    }

    int id;

    public DialogAdapter(Context context, List<String> listData,int id) {
        super(context, listData);
        this.id=id;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        Holder holder;
        if (view == null) {
            view = inflate(R.layout.condition_dialog_item);
            holder=new Holder();
            holder.name=view.findViewById(R.id.name);
            holder.img=view.findViewById(R.id.img);
            view.setTag(holder);
        }else {
            holder= (Holder) view.getTag();
        }
        String bean=listData.get(i);
        holder.name.setText(bean);
        // The row index is 0-based and id is 1-based, which is why 1 is added before comparing.
        if (i+1==id){
            holder.img.setImageResource(R.drawable.item_select_icon1);
        }else {
            holder.img.setImageResource(R.drawable.item_select_icon);
        }
        return view;
    }
class Holder{
        TextView name;
    ImageView img;
}
}
