/*
 * Shows a list of users, each with a round avatar, nickname, phone and a permission label, and
 * lets each row change its permission or be deleted through the network layer. getView recycles
 * row views through a Holder kept in the view tag and rebinds every field on each call. The public
 * types list is set by the owner and is shared by the label lookup and the permission dialog.
 * Server changes are applied to the local bean and list only after the request reports success,
 * and each is followed by notifyDataSetChanged so the rows redraw.
 */
package cn.pelnolio.android.ui.adatper;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pelnolio.android.R;
import cn.pelnolio.android.base.http.Http2Interface;
import cn.pelnolio.android.base.http.Http2request;
import cn.pelnolio.android.base.http.HttpBean;
import cn.pelnolio.android.base.ui_view.listview.AbstractAdapter;
import cn.pelnolio.android.bean.user_manager.UserBean;
import cn.pelnolio.android.bean.user_manager.UserType;
import cn.pelnolio.android.interfaces.OnItemClickListener;
import cn.pelnolio.android.tools.MyDialog;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.mcxtzhang.swipemenulib.SwipeMenuLayout;

import java.util.List;

public class UserListAdapter extends AbstractAdapter<UserBean> {
    public UserListAdapter(Context context, List<UserBean> listData) {
        super(context,listData);
    }
    /**
     * Permission options for the label and the dialog; while it is null, labels are not filled in
     * and tapping a label does nothing.
     */
    public List<UserType> types;
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        Holder holder;
        if (view == null) {
            holder = new Holder();
            view = inflate(R.layout.user_list_item);
            view.setTag(holder);
            holder.img = view.findViewById(R.id.img);
            holder.name = view.findViewById(R.id.name);
            holder.phone = view.findViewById(R.id.phone);
            holder.tag = view.findViewById(R.id.tag);
            holder.swLl = view.findViewById(R.id.swLl);
            holder.btnDelete = view.findViewById(R.id.btnDelete);
        } else {
            holder = (Holder) view.getTag();
        }
        UserBean bean = listData.get(i);
        holder.name.setText(bean.user_nickname);
        // A null phone is written as an empty string so a recycled row does not keep the previous
        // user's number.
        if (bean.user_phone!=null){
            holder.phone.setText(bean.user_phone);
        } else {
            holder.phone.setText("");
        }
        if (types!=null){
            // Linear search for the first type whose subset_type equals the user's; for example, a
            // user with subset_type 2 shows the name of the first entry with subset_type 2.
            for (int j = 0; j < types.size(); j++) {
                if (types.get(j).subset_type == bean.subset_type){
                    holder.tag.setText(types.get(j).subset_type_name);
                    break;
                }
            }
        }
        holder.tag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (types!=null){
                    // The dialog lists the same types, so the chosen position indexes straight
                    // back into types.
                    new MyDialog().bottomDialog(context, types, "选择权限", new OnItemClickListener() {
                        @Override
                        public void onItemClick(int position) {
                            // The new type is written to the bean only inside ok, so the label
                            // changes after the server accepts the update and not when the option
                            // is tapped.
                            new Http2request(context).farmUserUpdate(bean.user_id, types.get(position).subset_type, new Http2Interface() {
                                @Override
                                public void ok(String body, HttpBean httpBean) {
                                    bean.subset_type = types.get(position).subset_type;
                                    notifyDataSetChanged();
                                }
                            });
                        }
                    });
                }
            }
        });
        // Copy of holder for the listener below, since holder is assigned in two branches and an
        // anonymous class may only capture an effectively final local.
        Holder finalHolder = holder;
        holder.btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new Http2request(context).farmUserDelete(bean.user_id+"", new Http2Interface() {
                    @Override
                    public void ok(String body, HttpBean httpBean) {
                        // The swipe menu is closed before the row is removed, so a recycled view
                        // does not come back still opened.
                        finalHolder.swLl.quickClose();
                        // The row is removed by object, not by index, so the right user goes even
                        // if the list has shifted since this view was bound.
                        listData.remove(bean);
                        notifyDataSetChanged();
                    }

                });
            }
        });
        // The same drawable is used as both placeholder and error image, so a missing or failed
        // avatar looks the same as one still loading.
        Glide.with(context)
                .load(bean.user_img)
                .apply(RequestOptions
                        .bitmapTransform(new CircleCrop())
                        .error(R.drawable.my_head_img_icon)
                        .placeholder(R.drawable.my_head_img_icon)
                )
                .into(holder.img);

        return view;
    }

    public class Holder {
        ImageView img;
        TextView name;
        TextView phone;
        TextView tag;
        SwipeMenuLayout swLl;
        Button btnDelete;
    }
}
