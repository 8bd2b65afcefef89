/*
 * Shows camera presets in a RecyclerView as rounded, center-cropped thumbnails with names under
 * them. Tapping a thumbnail makes that preset the only selected one, redraws every row and reports
 * the position to the PresetClickItem listener. Selection lives in each bean's isSelect flag, so
 * it is shared with whoever owns the list. Every position is given view type 1, so rows are
 * created and bound as Holder.
 */
package cn.pelnolio.android.ui.adatper.control.map;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pelnolio.android.R;
import cn.pelnolio.android.bean.map.CameraPresetBean;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

public class PresetAdapter extends RecyclerView.Adapter {
    private List<CameraPresetBean> data;

    public PresetAdapter(List<CameraPresetBean> data) {
        this.data = data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A view type of 1 inflates preset_item. Any other value inflates the add layout with
        // AddHolder.
        if (viewType == 1)
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.preset_item, parent, false));
        else
            return new AddHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.preset_add_item, parent, false));
    }

    /**
     * This is null until setPresetClickItem is called. While it is null, taps on thumbnails
     * neither change the selection nor redraw anything.
     */
    PresetClickItem presetClickItem;


    public void setPresetClickItem(PresetClickItem presetClickItem) {
        this.presetClickItem = presetClickItem;
    }

    public interface PresetClickItem {
        void click(int position);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == 1) {
            Holder holder1 = (Holder) holder;
            CameraPresetBean bean = data.get(position);
            holder1.name.setText(bean.getPreset_name());


            // A fresh listener is set on every bind, replacing the one a recycled view carried. It
            // captures this bind's bean and position.
            holder1.iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Clearing every flag before setting one keeps at most one preset selected.
                    // For example, tapping position 2 while 0 is selected clears 0, sets 2,
                    // refreshes all rows, then calls click(2).
                    if (presetClickItem != null) {
                        for (int i = 0; i < data.size(); i++) {
                            data.get(i).isSelect = false;
                        }
                        bean.isSelect = true;
                        // A full refresh is needed because the previously selected row must also
                        // hide its highlight, not just the tapped one.
                        notifyDataSetChanged();

                        presetClickItem.click(position);
                    }
                }
            });

            // Both branches set visibility, so a recycled row never keeps the highlight of the
            // preset it showed before.
            if (bean.isSelect) {
                holder1.rl.setVisibility(View.VISIBLE);
            } else {
                holder1.rl.setVisibility(View.GONE);
            }

            // The crop runs first, so the 9dp corners are rounded on the final cropped bitmap
            // rather than on the original image.
            RequestOptions options = RequestOptions.bitmapTransform(new MultiTransformation<>(new CenterCrop(), new RoundedCorners(SizeUtils.dp2px(9))));
            Glide.with(holder1.itemView.getContext())
                    .load(bean.preset_img)
                    .apply(options)
                    .into(holder1.iv);
        } else {
            AddHolder addHolder = (AddHolder) holder;
        }

    }

    @Override
    public int getItemCount() {
        // The count comes straight from the backing list, so data must not be null.
        return data.size();
    }

    @Override
    public int getItemViewType(int position) {
        return 1;
    }

    public class Holder extends RecyclerView.ViewHolder {

        TextView name;
        View rl;
        ImageView iv;

        public Holder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name);
            ViewGroup.LayoutParams layoutParams = name.getLayoutParams();
            // Each name label gets a third of the screen width minus 52dp. For example, a 1080 px
            // screen at density 3 gives (1080 - 156) / 3 = 308 px.
            layoutParams.width = (ScreenUtils.getScreenWidth() - SizeUtils.dp2px(52)) / 3;
            name.setLayoutParams(layoutParams);
            iv = itemView.findViewById(R.id.img);
            rl = itemView.findViewById(R.id.rl);
        }
    }

    public class AddHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        public AddHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.iv);
        }
    }


}
