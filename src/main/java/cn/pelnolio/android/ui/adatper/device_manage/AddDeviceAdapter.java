/*
 * Shows a device-setup list whose row 0 is an editable device-name header and whose other rows map
 * one-to-one onto the RTUs in bean.rtus, so adapter position i shows data.get(i-1). Every edit is
 * written straight back into the shared DeviceSnBean. Header text goes to device_name, each row's
 * address text goes to that RTU's addr, and a pick from the bottom dialog moves the single
 * isSelect flag among that RTU's serial entries.
 */
package cn.pelnolio.android.ui.adatper.device_manage;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cn.pelnolio.android.R;
import cn.pelnolio.android.bean.device_manage.DeviceSnBean;
import cn.pelnolio.android.interfaces.OnItemClickListener;
import cn.pelnolio.android.tools.MyDialog;

import java.util.List;

public class AddDeviceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    List<DeviceSnBean.RtusBean> data;
    Context context;
    String name="";
    /**
     * data is bean.rtus itself, not a copy, so edits made through data are visible on bean; rtus
     * must be non-null because size() is called on it.
     */
    public AddDeviceAdapter( Context context, DeviceSnBean bean) {
        this.context=context;
        data=bean.rtus;
        this.bean=bean;
        for(int i=0;i<data.size();i++){
           DeviceSnBean.RtusBean rb=data.get(i);
           // An RTU with exactly one serial gets it preselected, so its label shows a name without
           // opening the dialog; RTUs with zero or several serials keep their flags as received.
           if(rb.serial!=null&&rb.serial.size()==1){
               rb.serial.get(0).isSelect=true;
           }
        }

    }



    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getItemViewType returns 0 only for position 0, so exactly one header is created.
        if(viewType==0){
            return new Head( LayoutInflater.from(context).inflate(R.layout.add_device_head_item, parent, false));

        }
        return  new Holder(LayoutInflater.from(context).inflate(R.layout.add_device_holder_item, parent, false));
    }
    DeviceSnBean bean;
    /**
     * Each Holder owns one watcher, attached once; because holders are recycled, onBindViewHolder
     * re-points it at the row now shown before any text is set.
     */
    private class CustomTextWatcher implements TextWatcher {
        private int position;

        public void updatePosition(int position) {
            this.position = position;
        }



        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Empty text leaves addr untouched, so clearing the field keeps the last number.
            if(s.toString()!=null&&!s.toString().equals("")){
                try {
                    // Spaces are stripped before parsing, e.g. "1 2" becomes 12; text like "12a"
                    // makes parseInt throw, the exception is swallowed, and addr keeps its old
                    // value.
                    data.get(position-1).addr=Integer.parseInt(s.toString().replace(" ",""));
                }catch (Exception e){

                }
            }
        }
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vh, int i) {
        if(getItemViewType(i)==0){
            ((Head)vh).name.setText(bean.device_name);
            return;
        }
        DeviceSnBean.RtusBean bb=data.get(i-1);
        final Holder holder=(Holder) vh;
        // This must run before address.setText below, because setText fires afterTextChanged; the
        // rebound value is then written to this row's RTU rather than the row the holder showed
        // before.
        holder.watcher.updatePosition(i);
        // If no serial is selected, the label is left empty.
        holder.name.setText("");
        // Only the first selected serial is shown; the break ignores any later flags.
        for(int j=0;j<bb.serial.size();j++){
            if(bb.serial.get(j).isSelect){
                holder.name.setText(bb.serial.get(j).serial_name);
                break;
            }
        }

        //******网关地址显示
            holder.address.setText(bb.addr+"");

        // The listener is replaced on each bind, so it captures the RTU currently shown.
        holder.name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new MyDialog().bottomDialog(context, bb.serial, "选择网关", new OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        // Clearing every flag before setting the chosen one keeps at most one
                        // serial selected; the callback's position is used as an index into
                        // bb.serial.
                        for(int j=0;j<bb.serial.size();j++){
                           bb.serial.get(j).isSelect=false;
                        }
                        bb.serial.get(position).isSelect=true;
                        notifyDataSetChanged();
                    }
                });
            }
        });
    }

    @Override
    public int getItemCount() {
        // The extra item is the header, so an empty rtus list still shows the name row.
        return data.size()+1;
    }
    @Override
    public int getItemViewType(int position) {
        if(position==0){
            return 0;
        }
        return 1;
    }
    class Holder extends RecyclerView.ViewHolder {
        TextView name;
        EditText address;
        CustomTextWatcher watcher;
        public Holder ( View itemView) {
            super(itemView);
            name=itemView.findViewById(R.id.name);
            address=itemView.findViewById(R.id.address);
            watcher=new CustomTextWatcher();
            address.addTextChangedListener(watcher);
        }
    }
    class Head extends RecyclerView.ViewHolder {
        EditText name;
        public Head ( View itemView) {
            super(itemView);
            name=itemView.findViewById(R.id.name);
            name.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    bean.device_name=s.toString();
                }
            });
        }
    }
}
