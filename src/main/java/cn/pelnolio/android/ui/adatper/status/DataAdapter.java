/*
 * Binds a list of sensor records to rows of three kinds, chosen by each record's sensor type. Type
 * 1 fills a grid of nine value cells, type 2 draws the first instrument on a dial, and any other
 * type gets the empty-row layout with nothing bound. getItemViewType and onCreateViewHolder share
 * the type numbers, so onBindViewHolder can cast the holder straight from the record's type. Each
 * bound row shows its newest reading time through getFriendlyTimeSpanByNow and, once it has
 * readings, reports taps to the optional callback by adapter position.
 */
package cn.pelnolio.android.ui.adatper.status;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelnolio.android.R;
import cn.pelnolio.android.bean.status.DataBean;
import cn.pelnolio.android.my_view.FlowDialView;

import java.util.Calendar;
import java.util.List;

public class DataAdapter extends RecyclerView.Adapter {

    /**
     * Held by reference, not copied, so callers that change the list must notify the adapter
     * themselves.
     */
    private List<DataBean> data;
    private OnItemClickCallBack callBack;//点击

    public DataAdapter(List<DataBean> data) {
        this.data=data;
    }

    public void setCallBack(OnItemClickCallBack c){
        this.callBack=c;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType==1){
            return new SfxyHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.data_sfxy_item,parent,false));
        }else if (viewType==2){
            return new BiaoHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.data_biao_item,parent,false));
        }else {
            return new BiaoHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.data_none_item,parent,false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        DataBean dataBean = data.get(position);
        List<DataBean.InstrumentsBean> instruments = dataBean.getInstruments();
        int sensor_type = dataBean.getSensor_type();
        if (sensor_type==1){
            SfxyHolder sfxyHolder = (SfxyHolder) holder;
            sfxyHolder.name.setText(dataBean.getSensor_name());
            // Holders are recycled, so every cell, the time and the listener are reset first;
            // otherwise values from an earlier row would stay in cells this record does not fill.
            // The null check skips ids that are missing from the inflated layout.
            for (TextView v : sfxyHolder.views) {
                if (v!=null) v.setText("--");
            }
            sfxyHolder.timeTv.setText("");
            sfxyHolder.rl.setOnClickListener(null);
            if (instruments==null)return;
            for (int i = 0; i < instruments.size(); i++) {
                DataBean.InstrumentsBean bean = instruments.get(i);
                // Each instrument names its own cell through getIndex, so instruments may arrive
                // in any order and cells it does not name keep "--"; the index must lie in 0..8
                // for the nine-slot array.
                sfxyHolder.views[bean.getIndex()].setText(bean.getInstrument_value()+bean.getInstrument_unit());
            }
            // Keeps the latest final_time among all instruments, e.g. times 100 and 250 give 250;
            // starting from 0 means an empty list keeps 0 and so prints "--:--".
            long time=0;
            if (dataBean.getInstruments()!=null){
                for (int j = 0; j < dataBean.getInstruments().size(); j++) {
                    if (time<dataBean.getInstruments().get(j).getFinal_time()){
                        time=dataBean.getInstruments().get(j).getFinal_time();
                    }
                }
            }
            sfxyHolder.timeTv.setText(getFriendlyTimeSpanByNow(time));
            // The listener captures the position at bind time, and that is the value the callback
            // receives.
            sfxyHolder.rl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callBack!=null){
                        callBack.onClick(position);
                    }
                }
            });
        }else if (dataBean.getSensor_type()==2){
            BiaoHolder biaoHolder = (BiaoHolder) holder;
            biaoHolder.name.setText(dataBean.getSensor_name());
            // Without instruments the name is bound, the dial is hidden and the row gets no click listener.
            if (instruments!=null&&instruments.size()>=1){
                biaoHolder.flow.setVisibility(View.VISIBLE);
                // Only the first instrument is shown and further ones are ignored; its final_time
                // alone sets the time text.
                DataBean.InstrumentsBean bean = instruments.get(0);
                biaoHolder.flow.setFlowDiaView(bean.getInstrument_max(),bean.getInstrument_min(),
                        bean.getInstrument_value(),
                        bean.getInstrument_unit());
                long last=0;
                if (dataBean.getInstruments()!=null&&dataBean.getInstruments().size()>0){
                    last=dataBean.getInstruments().get(0).getFinal_time();
                }
                biaoHolder.timeTv.setText(getFriendlyTimeSpanByNow(last));
                biaoHolder.rl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (callBack!=null){
                            callBack.onClick(position);
                        }
                    }
                });
            }else {
                biaoHolder.flow.setVisibility(View.INVISIBLE);
                biaoHolder.timeTv.setText("");
                biaoHolder.rl.setOnClickListener(null);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        DataBean databean = data.get(position);
        if (databean.getSensor_type()==1){
            return 1;//水肥
        }else if (databean.getSensor_type()==2){
            return 2;//表
        }
        return 0;
    }
    @Override
    public int getItemCount() {
        return data.size();
    }

    /** 表 */
    public class BiaoHolder extends RecyclerView.ViewHolder{

        TextView timeTv;
        FlowDialView flow;
        TextView name;
        RelativeLayout rl;
        public BiaoHolder(View itemView) {
            super(itemView);
            timeTv=itemView.findViewById(R.id.timeTv);
            flow=itemView.findViewById(R.id.flow);
            name=itemView.findViewById(R.id.name);
            rl=itemView.findViewById(R.id.rl);
        }
    }

    /**
     * 水肥一体
     * */
    public class SfxyHolder extends RecyclerView.ViewHolder{
        TextView name,timeTv;
        /**
         * ids[i] fills views[i], so instrument index 0 maps to R.id.v1 and index 8 to R.id.v9.
         */
        int[] ids={R.id.v1,R.id.v2,R.id.v3,R.id.v4,R.id.v5,R.id.v6,R.id.v7,R.id.v8,R.id.v9};
        public TextView[] views = new TextView[9];
        RelativeLayout rl;
        public SfxyHolder(View itemView) {
            super(itemView);
            name=itemView.findViewById(R.id.name);
            timeTv=itemView.findViewById(R.id.timeTv);
            for (int i = 0; i < ids.length; i++) {
                views[i]=itemView.findViewById(ids[i]);
            }
            rl=itemView.findViewById(R.id.rl);
        }
    }

    /** 当为空的时候 */
    public class NoneHolder extends RecyclerView.ViewHolder {
        public NoneHolder(View itemView) {
            super(itemView);
        }
    }
    public interface OnItemClickCallBack{
        void onClick(int position);
    }
    /**
     * Takes a Unix time in seconds. Zero gives "--:--". A time at or after local midnight today
     * prints as 24-hour hours and minutes (%tR, e.g. 14:05), and an earlier one as a
     * year-month-day date (%tF). Later times also print as hours and minutes, because only the
     * lower bound is checked.
     */
    public static String getFriendlyTimeSpanByNow(long timeStampSecond) {
        long timeSpanMillis = timeStampSecond * 1000;
        long now = System.currentTimeMillis();
        if (timeSpanMillis==0)return "--:--";
        //获取今天 0点
        Calendar calendar = Calendar.getInstance();
        // Calendar.getInstance uses the default time zone, so "today" follows the device's local
        // day.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        long thisDay = calendar.getTimeInMillis(); //今天0点
        if (timeSpanMillis >= thisDay) return String.format("%tR", timeSpanMillis);
        return String.format("%tF", timeSpanMillis);
    }
}
