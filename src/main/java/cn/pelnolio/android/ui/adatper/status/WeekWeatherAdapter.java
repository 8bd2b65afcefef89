/*
 * Lays out a week of forecast days as equal-width cells, each with a short weekday name, the
 * daytime temperature and a condition icon loaded from the app's assets. The selection lives in
 * each bean's isSelect flag. Tapping an unselected day clears every flag, sets its own, rebinds
 * the whole list and then reports the position to the optional callback. Selected days use the
 * selection background and icon set, and among unselected ones today's date is picked out in a
 * separate text colour.
 */
package cn.pelnolio.android.ui.adatper.status;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pelnolio.android.R;
import cn.pelnolio.android.bean.status.WeatherBean;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.bumptech.glide.Glide;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class WeekWeatherAdapter extends RecyclerView.Adapter<WeekWeatherAdapter.Holder> {
    private ArrayList<WeatherBean.ForecastBean> data;
    private WeekWeatherCallBack weekWeatherCallBack;
    private Context context;
    public WeekWeatherAdapter(List<WeatherBean.ForecastBean> data) {
        // The list must really be an ArrayList, or this cast throws ClassCastException. It is kept
        // by reference, so isSelect changes made here are seen in the caller's beans.
        this.data= (ArrayList<WeatherBean.ForecastBean>) data;
    }

    public void setCallBack(WeekWeatherCallBack c){
        this.weekWeatherCallBack =c;
    }
    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Refreshed on every create; the Glide loads in onBindViewHolder are tied to this context.
        context=parent.getContext();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.week_weather_item, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, final int position) {
        WeatherBean.ForecastBean bean = data.get(position);
        // Strips the "星期" prefix from the weekday name to leave the short form.
        holder.name.setText(bean.getWeek(bean.getPredictDate()).replace("星期",""));
        holder.temphigh.setText(bean.getTempDay());
        if (bean.isSelect){
            holder.name.setTextColor(Color.parseColor("#5C6980"));
            holder.temphigh.setTextColor(Color.parseColor("#5C6980"));
            holder.llbg.setBackgroundResource(R.drawable.white_weather_selection);
            // Icons are looked up by the day's condition id, e.g. id 7 loads select1/7.png, with a
            // separate noselect folder for unselected days.
            Glide.with(context).load("file:///android_asset/v002/weather/select1/"+bean.getConditionIdDay()+ ".png" ).into(holder.img);
        }else{
            holder.name.setTextColor(Color.parseColor("#ffffff"));
            holder.llbg.setBackgroundColor(Color.parseColor("#00000000"));
            holder.temphigh.setTextColor(Color.parseColor("#ffffff"));
            Glide.with(context).load("file:///android_asset/v002/weather/noselect/"+bean.getConditionIdDay()+ ".png" ).into(holder.img);
            // Only matches when predictDate uses the same yyyy-MM-dd form as today's formatted
            // date; the today colour applies just to unselected rows.
            if (bean.getPredictDate().equals(TimeUtils.date2String(new Date(),new SimpleDateFormat("yyyy-MM-dd")))){//当前日期颜色
                holder.name.setTextColor(Color.parseColor("#fed009"));
                holder.temphigh.setTextColor(Color.parseColor("#fed009"));
            }
        }
        holder.ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the day that is already selected does nothing and does not call back.
                if (data.get(position).isSelect){//已经选中
                    return;
                }
                for (int i = 0; i < data.size(); i++) {
                    data.get(i).isSelect=false;
                }
                data.get(position).isSelect=true;
                // A whole-list refresh is needed because the previously selected row, wherever it
                // is, must be rebound as well.
                notifyDataSetChanged();
                if (weekWeatherCallBack!=null)weekWeatherCallBack.onItemClick(position);
            }
        });
    }
    @Override
    public int getItemCount() {
        return data.size();
    }

    class Holder extends RecyclerView.ViewHolder{
        TextView name,temphigh;
        LinearLayout ll,llbg;
        ImageView img;
        public Holder(View itemView) {
            super(itemView);
            ll=itemView.findViewById(R.id.ll);
            // One seventh of the screen width, so seven days fit on one screen without scrolling.
            int width = ScreenUtils.getScreenWidth() / 7;
            ViewGroup.LayoutParams lp=ll.getLayoutParams();
            lp.width=width;
            ll.setLayoutParams(lp);
            name=itemView.findViewById(R.id.name);
            llbg=itemView.findViewById(R.id.llbg);
            temphigh=itemView.findViewById(R.id.temphigh);
            img=itemView.findViewById(R.id.img);
        }
    }
    public interface WeekWeatherCallBack{
        void onItemClick(int position);
    }
}
