/*
 * Binds each PicsBean to a row that shows its picture through Glide and the date, clock time and
 * weekday taken from its timestamp. The row's more button opens a ShareDialog whose callback acts
 * on that row's bean. The callback can share to WeChat through ShareTool or save the image through
 * FileUploadTool. It can also ask the server to delete the picture and then drop it from the list.
 * Recycled rows reuse the Holder kept in the view's tag.
 */
package cn.pelnolio.android.ui.adatper.control.monitor;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.pelnolio.android.R;
import cn.pelnolio.android.base.http.FileUploadTool;
import cn.pelnolio.android.base.http.Http2Interface;
import cn.pelnolio.android.base.http.Http2request;
import cn.pelnolio.android.base.http.HttpBean;
import cn.pelnolio.android.base.ui_view.listview.AbstractAdapter;
import cn.pelnolio.android.bean.map.PicsBean;
import cn.pelnolio.android.my_view.dialog.ShareDialog;
import cn.pelnolio.android.tools.ShareTool;

import com.android.liuzhuang.rcimageview.RoundCornerImageView;
import com.blankj.utilcode.util.TimeUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class MonitorListAdapter extends AbstractAdapter<PicsBean> {

    public MonitorListAdapter(Context context, List<PicsBean> listData) {
        super(context, listData);
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        // A reused row already carries its Holder in the tag, so inflation and findViewById run
        // only when a row is first created.
        Holder holder = null;
        if (view == null) {
            holder = new Holder();
            view = inflate(R.layout.moitor_list_item);
            holder.iv = view.findViewById(R.id.iv);
            holder.time1 = view.findViewById(R.id.time1);
            holder.time2 = view.findViewById(R.id.time2);
            holder.week = view.findViewById(R.id.week);
            holder.moreIv = view.findViewById(R.id.moreIv);
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }
        final PicsBean bean = listData.get(position);
        Glide.with(context).load(bean.getPic_url()).apply(new RequestOptions().centerCrop()).into(holder.iv);
        // getTime() is in seconds, so it is multiplied by the long 1000L into the milliseconds
        // Date expects, e.g. 1700000000 becomes 1700000000000 without int overflow.
        // SimpleDateFormat formats in the device's default time zone.
        holder.time1.setText(TimeUtils.date2String(new Date(bean.getTime() * 1000L), new SimpleDateFormat("yyyy-MM-dd")));
        holder.time2.setText(TimeUtils.date2String(new Date(bean.getTime() * 1000L), new SimpleDateFormat("HH:mm")));
        holder.week.setText(getWeekOfDate(new Date(bean.getTime() * 1000L)));
        // The callback is rebuilt on every bind and captures the current bean, so a recycled row
        // never shares or deletes the item it showed before.
        final ShareDialog.CallBack callBack = new ShareDialog.CallBack() {
            @Override
            public void wx() {
                super.wx();
                ShareTool.shareWxUrl(context, bean.getPic_url(), "来自作物生长监测系统的照片", "由示例应用记录于" + TimeUtils.date2String(new Date(bean.getTime() * 1000L)), bean.getPic_url(), false);
            }

            @Override
            public void wx_pyq() {
                ShareTool.shareWxUrl(context, bean.getPic_url(), "来自作物生长监测系统的照片", "由" + context.getString(R.string.app_name) + "记录于" + TimeUtils.date2String(new Date(bean.getTime() * 1000L)), bean.getPic_url(), true);
            }

            @Override
            public void url() {
                // A successful save shows a toast; error() is empty, so a failed save shows
                // nothing.
                FileUploadTool.loadImg(bean.getPic_url(), new FileUploadTool.LoadImgCallBack() {
                    @Override
                    public void ImgSaveSuccess() {
                        Toast.makeText(context, "保存到图库", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void error() {
                    }
                });
            }

            @Override
            public void recreate() {
            }

            @Override
            public void delete() {
                new Http2request(context).picDelete(bean.getPic_id(), new Http2Interface() {
                    @Override
                    public void ok(String url, HttpBean result) {
                        // Removal is by the captured object rather than by position, so it finds
                        // the right item even if the list has shifted since the row was bound.
                        listData.remove(bean);
                        notifyDataSetChanged();
                    }
                });
            }
        };
        holder.moreIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh dialog is built on every tap and shown with ShareDialog.Mode.getMode1()
                // and this row's callback.
                ShareDialog dialog = new ShareDialog(context);
                dialog.show(ShareDialog.Mode.getMode1(), callBack);
            }
        });
        return view;
    }

    class Holder {
        RoundCornerImageView iv;
        TextView time1;
        TextView time2;
        TextView week;
        ImageView moreIv;
    }

    //根据时间 获取星期
    public static String getWeekOfDate(Date date) {
        // Index 0 is Sunday because Calendar.DAY_OF_WEEK runs from SUNDAY = 1 to SATURDAY = 7,
        // e.g. a Wednesday gives 4 - 1 = 3.
        String[] weekDaysName = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
        Calendar calendar = Calendar.getInstance();
        // A null date leaves the calendar at the current moment, so today's weekday is returned.
        if (date != null)
            calendar.setTime(date);
        int dayIndex = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        if (dayIndex < 0) {
            dayIndex = 0;
        }
        return weekDaysName[dayIndex];
    }
}
