/*
 * RecyclerView adapter for picking up to three photos. It shows one image cell per ImgUpBean,
 * followed by a single add button. getItemViewType marks positions inside data as 1 and the extra
 * last position as 2, and onCreateViewHolder and onBindViewHolder use that type to choose the
 * layout and holder. The adapter never changes data itself. Adding and deleting go through the
 * CallBack, so the list changes only through the callback's owner.
 */
package cn.pelnolio.android.ui.adatper;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import cn.pelnolio.android.R;
import cn.pelnolio.android.bean.ImgUpBean;

import com.android.liuzhuang.rcimageview.RoundCornerImageView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

public class ImgUpAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<ImgUpBean> data;
    /**
     * This callback is optional; while it is null, taps on the add and delete buttons do nothing.
     */
    private CallBack callBack;

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * The list is kept by reference, so changes the owner makes appear after a notify call.
     */
    public ImgUpAdapter( List<ImgUpBean> data,Context context) {
        this.context=context;
        this.data = data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Only type 2 gets the button layout; any other type falls through to an image cell.
        switch (viewType) {
            case 2:
                return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.imp_up_btn,parent,false));
        }
        return new ImgHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.imp_up_item,parent,false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        if (getItemViewType(position)==1){
            // centerCrop fills the rounded image view with the local file's picture, cropping
            // whatever does not fit.
            RequestOptions options=new RequestOptions().centerCrop();
            RequestBuilder<Drawable> load = Glide
                    .with(context)
                    .load(data.get(position).localPath)
                    .apply(options);
            ImgHolder holder1= (ImgHolder) holder;
            load.into(holder1.img);

            holder1.btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callBack!=null){
                        // This passes the bean at the bound position; the adapter does not remove
                        // it itself.
                        callBack.deleteImg(data.get(position));
                    }

                }
            });
        }else {
            Holder holder1= (Holder) holder;
            // With three images the count is 4 and position 3 is the button, which is hidden here;
            // with two images it stays visible.
            if (data.size()>=3){
                holder1.button.setVisibility(View.GONE);
            }else {
                holder1.button.setVisibility(View.VISIBLE);
            }
            holder1.button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callBack!=null){
                        // A second check at click time: three or more images show the
                        // only-three-photos toast instead of calling click.
                        if (data.size()>2){
                            Toast.makeText(context,"只能上传三张照片",Toast.LENGTH_SHORT).show();
                            return;
                        }
                        callBack.click();
                    }

                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        // For example, with two items in data, positions 0 and 1 are images (type 1) and position
        // 2 is the button (type 2).
        if (position<data.size()){
            return 1;
        }
        return 2;
    }

    @Override
    public int getItemCount() {
        // The count includes one extra slot for the add button, so an empty list still shows one
        // cell.
        return data.size()+1;
    }

    public class Holder extends RecyclerView.ViewHolder {
        ImageView button;
        public Holder(@NonNull View itemView) {
            super(itemView);
            button = itemView.findViewById(R.id.button);
        }
    }
    public class ImgHolder extends RecyclerView.ViewHolder {
        RoundCornerImageView img;
        ImageView btn;
        public ImgHolder(@NonNull View itemView) {
            super(itemView);
            img = itemView.findViewById(R.id.img);
            btn = itemView.findViewById(R.id.btn);
        }
    }
    public interface CallBack{
        void click();
        void deleteImg(ImgUpBean imgUpBean);
    }
}
