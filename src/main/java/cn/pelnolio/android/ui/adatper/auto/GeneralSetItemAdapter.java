/*
 * Lists the numeric options of one general setting as editable fields that write straight into a
 * map shared with the caller. Each row shows the value stored in the map under the option's name,
 * or the option's default when that value is empty or "0". Each field's tag holds the option name,
 * and the MyTextWatcher attached to it puts every edit into the map under that tag as a String.
 * The caller reads the edits back through getMap, which returns the same map object that was
 * passed in.
 */
package cn.pelnolio.android.ui.adatper.auto;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pelnolio.android.R;
import cn.pelnolio.android.bean.auto.GeneralSetBean;

import java.util.List;
import java.util.Map;

public class GeneralSetItemAdapter extends RecyclerView.Adapter<GeneralSetItemAdapter.Holder> {

    /**
     * The same map given to the constructor, edits included, not a copy.
     */
    public Map<String, Object> getMap() {
        return map;
    }

    private Map<String, Object> map;
    private final Context context;

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.general_set_item_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        holder.value.setTag(position);
        GeneralSetBean.GeneralOptionBean bean = listData.get(position);
        holder.name.setText(bean.title);
        holder.unit.setText(bean.unit);

        // Values are looked up by the option's name; for example, a map holding Integer 0 gives
        // "0" and the default is shown, while "12" is shown as it is.
        Object oldData = map.get(bean.name);
        String content = o2str(oldData);
        if (content != null && !content.equals("0") && !content.equals("")) {
            holder.value.setText("" + content);
        } else {
            holder.value.setText("" + bean.defaultValue);
        }
        // This tag replaces the position tag set above, and it is the key the watcher uses when
        // writing to the map.
        holder.value.setTag(bean.name);
        holder.value.addTextChangedListener(new MyTextWatcher(map, holder.value));
        // Puts the cursor at the end of the shown text.
        holder.value.setSelection(holder.value.getText().toString().length());

    }

    /**
     * Numbers are converted, e.g. Integer 5 gives "5" and a parsed 2.5 gives "2.5".
     * A String is returned as it is. Anything else, including null, gives "".
     */
    public String o2str(Object oldData) {
        if (oldData instanceof String) {
            return (String) oldData;
        } else if (oldData instanceof Integer) {
            return oldData + "";
        } else if (oldData instanceof Number) {
            return oldData + "";
        }
        return "";
    }


    @Override
    public int getItemCount() {
        return listData.size();
    }

    /**
     * Options shown, one per row, in list order.
     */
    List<GeneralSetBean.GeneralOptionBean> listData;

    public GeneralSetItemAdapter(Context context, List<GeneralSetBean.GeneralOptionBean> listData, Map<String, Object> map) {
        this.map = map;
        this.context = context;
        this.listData = listData;
    }

    public class Holder extends RecyclerView.ViewHolder {
        TextView name;
        EditText value;
        TextView unit;
        LinearLayout ll;

        public Holder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name);
            value = itemView.findViewById(R.id.value);
            unit = itemView.findViewById(R.id.unit);
        }
    }

    /**
     * Copies the field's text into the map each time it changes, with the field's tag as the key,
     * so values entered here are stored as Strings.
     */
    public static class MyTextWatcher implements TextWatcher {

        private final Map<String, Object> map;
        private final EditText et;

        public MyTextWatcher(Map<String, Object> map, EditText et) {
            this.map = map;
            this.et = et;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            try {
                // Any exception while storing or moving the cursor is swallowed, so in that case
                // the map keeps its previous value for this key.
                map.put((String) et.getTag(), editable.toString());
                et.setSelection(et.getText().toString().length());
            } catch (Exception ignored) {

            }
        }
    }
}
