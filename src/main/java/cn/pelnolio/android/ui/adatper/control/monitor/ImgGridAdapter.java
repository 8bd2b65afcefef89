/*
 * Binds one group of ImgBean images into grid cells, each center-cropped and marked with a check
 * icon when its isSelect flag is set. ImgListAdapter creates one of these per row over the same
 * inner list, and redraws it with notifyDataSetChanged after toggling isSelect.
 */
package cn.pelnolio.android.ui.adatper.control.monitor;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.pelnolio.android.R;
import cn.pelnolio.android.base.ui_view.listview.AbstractAdapter;
import cn.pelnolio.android.bean.monitor.ImgListBean;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

public class ImgGridAdapter extends AbstractAdapter<ImgListBean.ImgBean> {

    public ImgGridAdapter(Context context, List<ImgListBean.ImgBean> listData) {
        super(context, listData);
    }

    class Holder {
        ImageView img;
        ImageView selectIv;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            convertView = inflate(R.layout.img_list_grid_item);
            holder = new Holder();

            holder.img = convertView.findViewById(R.id.img);
            holder.selectIv = convertView.findViewById(R.id.selectIv);


            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        ImgListBean.ImgBean bean = listData.get(position);

        Log.e("devlog", holder.img.getWidth() + "????");
        ViewGroup.LayoutParams params = holder.img.getLayoutParams();
        // The cell height is set on every bind from the screen width, as a third of the width
        // minus 86dp. For example, a 1080 px screen at density 3 gives (1080 - 258) / 3 = 274 px.
        params.height = (ScreenUtils.getScreenWidth() - SizeUtils.dp2px(86)) / 3;
        holder.img.setLayoutParams(params);

        // centerCrop fills the fixed-height cell and trims overflow instead of letterboxing.
        Glide.with(context).load(bean.pic_url).apply(
                new RequestOptions().centerCrop()
        ).into(holder.img);

        // Visibility is set in both states, so recycled cells do not keep a stale check mark.
        holder.selectIv.setVisibility(bean.isSelect ? View.VISIBLE : View.GONE);
        return convertView;
    }
}
