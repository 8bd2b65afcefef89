/*
 * Supplies the pages of the home-page video pager, one page per monitoring bean. Each page shows
 * the bean's picture and, depending on whether it has a video URL and its isPlay flag, either
 * stays a still image, shows a play button, or starts playback at once. play() starts the player
 * muted and looping. Tapping a page can open MonitorActivity for the bean's camera. Pages are the
 * inflated views themselves, which is why destroyItem removes the object directly and
 * isViewFromObject compares references.
 */
package cn.pelnolio.android.ui.adatper.homepage;

import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.pelnolio.android.R;
import cn.pelnolio.android.bean.NewHomeBean;
import cn.pelnolio.android.my_view.ys7.VideoPlayer;
import cn.pelnolio.android.ui.activity.map.MonitorActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.io.IOException;
import java.util.List;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class VideoPagerAdapter extends PagerAdapter {

    List<NewHomeBean.MonitoringBean> list;
    public VideoPagerAdapter(List<NewHomeBean.MonitoringBean> list){
        this.list = list;
    }
    @Override
    public int getCount() {
        return list.size();
    }

    public void destroyItem(ViewGroup paramViewGroup, int paramInt, Object paramObject) {
        paramViewGroup.removeView((View)paramObject);
    }

    public Object instantiateItem(final ViewGroup container, int paramInt) {
        // Inflated with a null parent, so the layout's root layout_ attributes are ignored; the
        // page is attached to the container by addView below.
        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.homepage_video_pager_item,null);
        final VideoPlayer videoView = view.findViewById(R.id.mVideoView);
        final ImageView img = view.findViewById(R.id.img);
        final ImageView playBtn = view.findViewById(R.id.playBtn);
        final NewHomeBean.MonitoringBean bean = list.get(paramInt);

        Glide.with(container.getContext()).load(bean.pic_url).apply(new RequestOptions().centerCrop()).into(img);
        // Three states: with no URL (null or empty) only the image shows; with a URL and isPlay
        // the video plays at once; with a URL but not isPlay the image shows with a play button.
        if(bean.viedo_url  == null||bean.viedo_url.equals("")) {
            playBtn.setVisibility(View.GONE);
            videoView.setVisibility(View.GONE);
            img.setVisibility(View.VISIBLE);
        }else {
            if (bean.isPlay) {
                playBtn.setVisibility(View.GONE);
                img.setVisibility(View.GONE);
                videoView.setVisibility(View.VISIBLE);
                play(videoView,bean);
            } else {
                playBtn.setVisibility(View.VISIBLE);
                img.setVisibility(View.VISIBLE);
                videoView.setVisibility(View.GONE);
            }
        }
        // The listener is set in every case, but with no URL the button is GONE and cannot be
        // tapped.
        playBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                playBtn.setVisibility(View.GONE);
                img.setVisibility(View.GONE);
                videoView.setVisibility(View.VISIBLE);
                play(videoView,bean);
            }
        });
        view.findViewById(R.id.rl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the monitor when the URL is null (even if camera_id is 0), or when it is
                // empty and camera_id is non-zero; an empty URL with camera_id 0 falls through to
                // the check below.
                if(bean.viedo_url == null||(bean.viedo_url.equals("")&& bean.camera_id!=0) ){
                    container.getContext().startActivity(new Intent(container.getContext(),MonitorActivity.class).putExtra("cameraName",bean.channel_name).putExtra("id",bean.camera_id+""));
                    return;
                }
                // With a video URL, a tap opens the monitor only while the video is playing and
                // camera_id is non-zero; the id is passed as a string.
                if(videoView.isPlaying()){
                    if(bean.camera_id!=0) container.getContext().startActivity(new Intent(container.getContext(),MonitorActivity.class).putExtra("cameraName",bean.channel_name).putExtra("id",bean.camera_id+""));
                }
            }
        });
        container.addView(view);
        return view;
    }

    public void play(final VideoPlayer videoView, NewHomeBean.MonitoringBean bean){
        // A repeat call while the player is already running returns early, so playback is not
        // restarted.
        if(videoView.isPlaying()) return;
        String vid = bean.viedo_url;
        videoView.setVideoPath(vid);
        try {
            videoView.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(IMediaPlayer mp) {
                    // Once prepared, playback starts, loops and has volume 0 on both channels, so
                    // the preview is silent.
                    mp.start();
                    mp.setLooping(true);
                    mp.setVolume(0,0);
                }
            });

            videoView.load();
            videoView.start();
        } catch (IOException e) {
            // The IOException is only printed and not rethrown, so the page is still returned.
            e.printStackTrace();
        }
    }

    public boolean isViewFromObject(View paramView, Object paramObject) {
        // instantiateItem returns the page view itself, so the page and its key are the same
        // object.
        return (paramView == paramObject);
    }

}
