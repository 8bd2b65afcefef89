/*
 * Shows a bottom-anchored dialog with a horizontal row of share actions and reports which one the
 * user tapped. The caller passes a list of Mode entries, each a type constant plus a label, and a
 * CallBack whose empty methods it overrides as needed. show builds the dialog, hands the list,
 * callback and dialog to Adapter, and sizes the window to full screen width and the content's
 * measured height. Tapping an icon maps its type to one callback method and then dismisses the
 * dialog. The cancel view only dismisses.
 */
package cn.pelnolio.android.my_view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pelnolio.android.R;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;

import java.util.ArrayList;
import java.util.List;

public class ShareDialog {

    /**
     * Type codes read by both Mode.getImg and the Adapter click switch, so each value must stay
     * distinct.
     */
    public static final int WX = 1;
    public static final int WX_Q = 2;
    public static final int COPYE_URL = 3;
    public static final int DETLE = 4;
    public static final int RECREATE = 5;
    public static final int DOWNLOAD = 6;
    Context context;


    public ShareDialog(Context context) {
        this.context = context;
    }


   /**
    * Every method has an empty body, so a subclass overrides only the actions its Mode list
    * actually contains.
    */
   public static class CallBack{
         public void wx(){};
         public void wx_pyq(){};
         public void url(){};
         public void delete(){};
         public void recreate(){};

   }



    public void show(List<Mode> mode, CallBack callBack) {

        final Dialog mCameraDialog = new Dialog(context,
                R.style.BottomDialog);
        LinearLayout root = (LinearLayout) LayoutInflater.from(context).inflate(
                R.layout.my_sjare_dialog, null);

        RecyclerView recyclerView = (RecyclerView) root.findViewById(R.id.recyclerView);
        // The adapter gets the dialog itself so that a tapped item can close it.
        recyclerView.setAdapter(new Adapter(mode, callBack, mCameraDialog));
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));


        mCameraDialog.setContentView(root);
        Window dialogWindow = mCameraDialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);

        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        lp.y = 0;
        lp.width = ScreenUtils.getScreenWidth(); // 宽度
        // Zero width and height specs mean UNSPECIFIED, so root reports its natural height. Before
        // any layout pass getMeasuredHeight would still be 0, giving a zero-height window.
        root.measure(0, 0);
        lp.height = root.getMeasuredHeight();
        lp.alpha = 9f; // 透明度
        dialogWindow.setAttributes(lp);
        mCameraDialog.show();
        // The cancel view dismisses without calling any callback method.
        root.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCameraDialog.dismiss();

            }
        });

    }

   public static class  Mode {
        public int type ;
        public String name ;


        public Mode(int type, String name) {
            this.type = type;
            this.name = name;
        }

        /**
         * Returns 0 for a type with no case, for example 7.
         */
        public int getImg() {
            int resId=0 ;
            switch (type) {
                case ShareDialog.WX:
                    resId= R.drawable.share_wechat_wx ;break ;
                case ShareDialog.WX_Q:
                    resId= R.drawable.share_wechat_pyq ;break ;
                case ShareDialog.COPYE_URL:
                    resId= R.drawable.share_copy_link ;break ;
                case ShareDialog.DETLE:
                    resId= R.drawable.share_delete_icon ;break ;
                case ShareDialog.RECREATE:
                    resId= R.drawable.share_create ;break ;
                case ShareDialog.DOWNLOAD:
                    resId= R.drawable.download_icon ;break ;
                default:
                   break;
            }
            return resId;
        }

        /**
         * List order is the left-to-right order in which the items appear in the row.
         */
        public static List<Mode> getMode1(){
            List<Mode> modes = new ArrayList<>();
            modes.add(new Mode(ShareDialog.WX , "微信好友"));
            modes.add(new Mode(ShareDialog.WX_Q ,"朋友圈"));
            modes.add(new Mode(ShareDialog.DOWNLOAD ,"保存到本地"));
            modes.add(new Mode(ShareDialog.DETLE ,"删除"));
            return modes ;
        }
        public static List<Mode> getMode2(){
            List<Mode> modes = new ArrayList<>();
            modes.add(new Mode(ShareDialog.RECREATE , "重新生成"));
            modes.add(new Mode(ShareDialog.DETLE ,"删除"));
            return modes ;
        }

    }

    public static class Adapter extends  RecyclerView.Adapter<Adapter.Holder> {



        private List<Mode> list;
        private CallBack callback ;
        private final Dialog dialog;

        public Adapter(List<Mode> list, CallBack callback, Dialog dialog) {
            this.list=list;
            this.callback=callback;
            this.dialog=dialog;
        }

        public static class Holder extends RecyclerView.ViewHolder {
            ImageView img;
            TextView name;
            LinearLayout ll ;
            public Holder(View view) {
                super(view);
                img=view.findViewById(R.id.img);
                name=view.findViewById(R.id.name);
                ll=view.findViewById(R.id.ll);
                ViewGroup.LayoutParams layoutParams = ll.getLayoutParams();
                // Each item takes a quarter of the screen width, so four items fill the row and a
                // fifth needs horizontal scrolling.
                layoutParams.width= ScreenUtils.getScreenWidth()/4 ;
                layoutParams.height= SizeUtils.dp2px(140) ;
                ll.setLayoutParams(layoutParams);
            }
        }


        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {

            View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.my_share_item, parent, false);
            return new Holder(inflate);
        }

        @Override
        public void onBindViewHolder(final Holder holder, final int position) {
               // Kept final so the click listener below can read the entry's type.
               final Mode bean = list.get(position);
               holder.name.setText(bean.name);
               holder.img.setImageResource(bean.getImg());

            // Only the icon takes taps; the label does not.
            holder.img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // DOWNLOAD invokes url(). COPYE_URL and unknown types reach default and only
                    // dismiss.
                    switch (bean.type) {
                        case ShareDialog.WX:
                            callback.wx();break ;
                        case ShareDialog.WX_Q:
                            callback. wx_pyq();break ;
                        case ShareDialog.DETLE:
                            callback.  delete();break ;
                        case ShareDialog.RECREATE:
                            callback.  recreate();break ;
                        case ShareDialog.DOWNLOAD:
                            callback.  url();break ;
                        default:
                            break;
                    }
                     // Runs after the callback, so the callback executes while the dialog is still
                     // showing.
                     dialog.dismiss() ;
                }
            });


        }

        @Override
        public int getItemCount() {
            return list.size();
        }
    }


}
