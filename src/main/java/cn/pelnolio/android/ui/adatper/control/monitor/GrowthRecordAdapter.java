/*
 * Lists generated farm videos. Each row shows either a static thumbnail with a generation status,
 * or an inline JZ video player for finished videos (status 2). The more button opens a
 * ShareDialog. For failed videos (status 4) the dialog opens at once in mode 2. For all other
 * statuses, loadVideoUrl first fetches a ShareVideoBean over Http2request, stores it in the shared
 * shareVideoBean field and opens mode 1. The dialog callbacks share a link, delete or regenerate
 * the video over HTTP and refresh the list, or queue a DownloadManager download whose id goes to
 * loadCallBack. The share and download callbacks read shareVideoBean, so they act on the most
 * recent successful fetch.
 */
package cn.pelnolio.android.ui.adatper.control.monitor;

import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.CardView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pelnolio.android.R;
import cn.pelnolio.android.base.http.Http2Interface;
import cn.pelnolio.android.base.http.Http2request;
import cn.pelnolio.android.base.http.HttpBean;
import cn.pelnolio.android.base.http.HttpJsonBean;
import cn.pelnolio.android.base.ui_view.listview.AbstractAdapter;
import cn.pelnolio.android.bean.monitor.GrowthRecordListBean;
import cn.pelnolio.android.bean.monitor.ShareVideoBean;
import cn.pelnolio.android.my_view.MySpannableTextView;
import cn.pelnolio.android.my_view.dialog.ShareDialog;
import cn.pelnolio.android.my_view.ys7.JZMediaIjkplayer;
import cn.pelnolio.android.tools.ShareTool;
import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerStandard;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.bumptech.glide.Glide;

import java.util.List;

public class GrowthRecordAdapter extends AbstractAdapter<GrowthRecordListBean.FarmVideosBean> {

    public interface DownloadCallBack {
        void loadId(long id);
    }

    /**
     * This callback is optional. When it is set, it receives the DownloadManager id of each
     * download queued from the dialog.
     */
    public DownloadCallBack loadCallBack;

    public GrowthRecordAdapter(Context context, List<GrowthRecordListBean.FarmVideosBean> listData) {
        super(context, listData);
        // setMediaInterface is a static setting, so every JZVideoPlayer in the process switches to
        // this media backend, not only this list's players.
        JZVideoPlayer.setMediaInterface(new JZMediaIjkplayer());
    }

    public class Holder {
        JZVideoPlayerStandard videoplayer;
        ImageView image;

        TextView tv;
        //宽高比
        CardView cardview;
        RelativeLayout rl;
        //标题
        MySpannableTextView titleTv;
        //时间
        TextView time;
        //状态
        ImageView statusImg;
        ImageView moreIv;
        ProgressBar progress;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = inflate(R.layout.growth_record_item);
            holder.videoplayer = convertView.findViewById(R.id.videoplayer);

            holder.cardview = convertView.findViewById(R.id.cardview);
            holder.titleTv = convertView.findViewById(R.id.titleTv);
            ViewGroup.LayoutParams params = holder.cardview.getLayoutParams();
            // The card keeps a 16:9 shape across the screen width minus 30dp. For example, a 1080
            // px screen at density 3 gives (1080 - 90) * 9 / 16 = 556 px after integer division.
            params.height = (ScreenUtils.getScreenWidth() - SizeUtils.dp2px(30)) * 9 / 16;
            holder.image = convertView.findViewById(R.id.image);
            holder.cardview.setLayoutParams(params);

            holder.tv = convertView.findViewById(R.id.tv);
            holder.rl = convertView.findViewById(R.id.rl);
            holder.time = convertView.findViewById(R.id.time);
            holder.statusImg = convertView.findViewById(R.id.statusImg);
            holder.moreIv = convertView.findViewById(R.id.moreIv);

            holder.progress = convertView.findViewById(R.id.progress);
            convertView.setTag(holder);
            //缓存
        } else {
            holder = (Holder) convertView.getTag();
        }
        final GrowthRecordListBean.FarmVideosBean bean = listData.get(position);

        holder.titleTv.setText(bean.generate_remark);
        holder.time.setText(bean.video_title);
        // Every status except 2 shows the thumbnail image and the status overlay in rl. The inline
        // player is hidden.
        if (bean.generate_status != 2) {
            Glide.with(context).load(bean.video_pic).into(holder.image);
            holder.videoplayer.setVisibility(View.GONE);
            holder.image.setVisibility(View.VISIBLE);
            holder.rl.setVisibility(View.VISIBLE);
        } else {
            // These are static JZVideoPlayer flags, so setting them here affects every player
            // instance.
            JZVideoPlayer.ACTION_BAR_EXIST = false;
            JZVideoPlayer.TOOL_BAR_EXIST = false;
            Glide.with(context).load(bean.video_pic).into(holder.videoplayer.thumbImageView);
            holder.videoplayer.setVisibility(View.VISIBLE);
            holder.image.setVisibility(View.GONE);
            holder.rl.setVisibility(View.GONE);
            // Every "https" in the URL is replaced by "http" before playback. video_url must be
            // non-null for status-2 beans.
            holder.videoplayer.setUp(bean.video_url.replace("https", "http"), 1, "");
            holder.videoplayer.positionInList = position;
        }


        /**
         * status
         * *1.生成中
         * *2.生成成功
         * *4.生成失败
         */
        switch (bean.generate_status) {
            // Status 0 is shown the same as 1. regenerate sets a row back to 0, so it displays as
            // generating until the list is reloaded.
            case 0:
            case 1:
                holder.tv.setText("生成中");
                holder.statusImg.setVisibility(View.GONE);
                holder.moreIv.setVisibility(View.GONE);
                holder.progress.setVisibility(View.VISIBLE);
                break;
            case 2:
                holder.moreIv.setVisibility(View.VISIBLE);
                break;
            case 4:

                holder.tv.setText("生成失败");
                holder.statusImg.setImageResource(R.drawable.failed_create_video_iocn);
                holder.statusImg.setVisibility(View.VISIBLE);
                holder.moreIv.setVisibility(View.VISIBLE);
                holder.progress.setVisibility(View.GONE);
                break;
        }

        // A new callback is built on every bind and captures this row's bean. delete and recreate
        // act on that bean, while the share and download methods read the shared shareVideoBean
        // field.
        ShareDialog.CallBack callBack = new ShareDialog.CallBack() {
            @Override
            public void wx() {
                super.wx();
                ShareTool.shareWxUrl(context, shareVideoBean.url, shareVideoBean.video_title, shareVideoBean.generate_remark, shareVideoBean.video_pic, false);
            }

            @Override
            public void wx_pyq() {
                // This differs from wx() only in the final flag passed to shareWxUrl, which is
                // true here and false there.
                ShareTool.shareWxUrl(context, shareVideoBean.url, shareVideoBean.video_title, shareVideoBean.generate_remark, shareVideoBean.video_pic, true);
            }

            @Override
            public void delete() {
                new Http2request(context).videoDelete(bean.generate_id, new Http2Interface() {
                    @Override
                    public void ok(String s, HttpBean httpBean) {
                        // The row is removed from the shared list only in the ok callback. The
                        // error path is left to Http2Interface and does not touch listData.
                        listData.remove(bean);
                        notifyDataSetChanged();
                    }
                });
            }

            @Override
            public void recreate() {
                new Http2request(context).videoRegenerate(bean.generate_id, new Http2Interface() {
                    @Override
                    public void ok(String s, HttpBean httpBean) {
                        // The status is reset locally after the server accepts the request. The
                        // refresh then redraws the row in the generating state without reloading
                        // the list.
                        bean.generate_status = 0;
                        notifyDataSetChanged();
                    }
                });
            }

            @Override
            public void url() {
                DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);//初始化DownloadManager
                String url = shareVideoBean.video_url;
                // Without a video URL, a toast is shown and nothing is queued, so loadCallBack is
                // not called.
                if (url == null) {
                    Toast.makeText(context, "没有找到视频下载地址", Toast.LENGTH_SHORT).show();
                    return;
                }
                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
                //设置保存文件路径
                request.setDestinationInExternalPublicDir("/download/", "/pelnolio/" + String.valueOf(shareVideoBean.video_title).replace('/', '_') + ".mp4");


                long id = manager.enqueue(request);//开始下载
                if (loadCallBack != null) {
                    loadCallBack.loadId(id);
                }
                Toast.makeText(context, "开始下载...", Toast.LENGTH_SHORT).show();


            }


        };

        holder.moreIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Failed videos skip the URL fetch. They open the dialog in mode 2 with the same
                // callback, and shareVideoBean keeps whatever an earlier fetch stored.
                if (bean.generate_status == 4) {
                    new ShareDialog(context).show(ShareDialog.Mode.getMode2(), callBack);
                } else {
                    loadVideoUrl("" + bean.generate_id, callBack);
                }
            }
        });


        return convertView;
    }

    /**
     * This single field is shared by all rows. Each successful loadVideoUrl overwrites it before
     * the dialog that reads it is shown.
     */
    ShareVideoBean shareVideoBean;

    /**
     * The progress dialog is dismissed on both the ok and error paths. On a null bean, no share
     * dialog opens but the progress dialog still closes.
     */
    public void loadVideoUrl(String video_id, ShareDialog.CallBack callBack) {
        ProgressDialog progressDialog = new ProgressDialog(context);

        progressDialog.setTitle("");
        progressDialog.setMessage("请稍等......");
        progressDialog.setCancelable(true);
        progressDialog.show();
        //分享的视频路径
        new Http2request(context).video_url(video_id, new Http2Interface() {
            @Override
            public void ok(String s, HttpBean httpBean) {
                HttpJsonBean<ShareVideoBean> httpJsonBean = new HttpJsonBean<ShareVideoBean>(httpBean.data, ShareVideoBean.class);
                // The response data is parsed into a ShareVideoBean and stored before the share
                // dialog is shown, so the callbacks see this video's data.
                shareVideoBean = httpJsonBean.getBean();
                if (shareVideoBean != null) {//分享模式
                    new ShareDialog(context).show(ShareDialog.Mode.getMode1(), callBack);
                }
                progressDialog.dismiss();
            }

            @Override
            public void error(int code, String message) {
                super.error(code, message);
                progressDialog.dismiss();
            }
        });
    }
}
