/*
 * Home screen showing farm data in a refreshable list, a top bar whose opacity follows the scroll
 * position, and a warning banner. loadBean fetches the home data and pushes it into the adapter,
 * the farm name and the shared online flag. It runs at creation, on each timer tick and on
 * pull-to-refresh. showWarnView draws the banner from the warning stored in WarnBean; it is called
 * on resume and whenever the socket view registered with the application reports a warning.
 */
package cn.pelnolio.android.ui.fragment.main;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelnolio.android.ApplicationI;
import cn.pelnolio.android.R;
import cn.pelnolio.android.base.http.Http2Interface;
import cn.pelnolio.android.base.http.Http2request;
import cn.pelnolio.android.base.http.HttpBean;
import cn.pelnolio.android.base.http.HttpJsonBean;
import cn.pelnolio.android.base.status_bar.StatusBarUtil;
import cn.pelnolio.android.bean.NewHomeBean;
import cn.pelnolio.android.bean.UserBean;
import cn.pelnolio.android.jush.WarnBean;
import cn.pelnolio.android.tools.Const;
import cn.pelnolio.android.tools.PopupWindowTools;
import cn.pelnolio.android.tools.TimerHanlder;
import cn.pelnolio.android.tools.glide.GlideCircleWithBorder;
import cn.pelnolio.android.ui.activity.find.device_warning.DeviceWarningListActivity;
import cn.pelnolio.android.ui.activity.mine.FarmSelectActivity;
import cn.pelnolio.android.ui.adatper.homepage.HomePageAdapter;
import cn.pelnolio.android.ui.fragment.BaseFragment;
import cn.pelnolio.android.websocket.WebSocketView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.orhanobut.logger.Logger;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;

public class MainHomePageFragment extends BaseFragment implements View.OnClickListener, OnRefreshListener {

    View view;
    RecyclerView recyclerView;
    RelativeLayout head;
    TextView farm_name;
    ImageView add, headIcon;
    SmartRefreshLayout smartLl;
    Http2request http2request;
    HomePageAdapter adapter;
    RelativeLayout wRl;
    TextView wTv;
    ImageView deleteIv;
    /**
     * Registered with ApplicationI in onCreateView and removed in onDestroyView. Only warnMsg does
     * any work here: it redraws the banner from the latest stored warning.
     */
    WebSocketView socketView = new WebSocketView() {

        @Override
        public void loadLocalMsg(String json) {

        }

        @Override
        public void warnMsg() {
            super.warnMsg();
            showWarnView();
        }

        @Override
        public void reconnection() {


        }
    };
    TimerHanlder timeHalder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_main_newhome, container, false);
        // Created before initView and loadBean, because loadBean uses it right away.
        http2request = new Http2request(getContext());
        initView();
        loadBean();
        // Period 60 * 1000 = 60000. loadBean runs on each tick until destory is called in
        // onDestroyView.
        timeHalder = new TimerHanlder(60 * 1000, new TimerHanlder.TimerCall() {
            @Override
            public void updat() {
                loadBean();
            }
        });
        ApplicationI.getInstance().addSocketView(socketView);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // onDestroyView normally destroys the timer and sets the field to null first, so this
        // check skips a second destory call.
        if (timeHalder != null) {
            timeHalder.destory();
        }
    }

    private void loadBean() {
        http2request.loadHomePageData(new Http2Interface() {
            @Override
            public void ok(String msg, HttpBean bean) {
                // bean.data is parsed into a NewHomeBean. The adapter receives both the item list
                // and the whole bean; after that the refresh spinner is stopped and the online
                // state is published.
                NewHomeBean newHomeBean = new HttpJsonBean<>(bean.data, NewHomeBean.class).getBean();
                Logger.e(JSON.toJSONString(newHomeBean));
                adapter.setData(newHomeBean.list, newHomeBean);
                farm_name.setText(newHomeBean.farm.farm_name);
                smartLl.finishRefresh();
                setOnline(newHomeBean.online);
            }

            @Override
            public void error(int code, String error) {
                // An error still ends the refresh so the pull-to-refresh spinner does not hang;
                // the list keeps its earlier data.
                super.error(code, error);
                smartLl.finishRefresh();
            }
        });
    }


    private void setOnline(boolean isOnline) {
        // The static flag is set before the activity check, so it is updated even when the
        // fragment is detached and no broadcast can be sent.
        BaseFragment.isOnline = isOnline;
        // Receivers registered with LocalBroadcastManager for this action read the boolean extra
        // "isOnline".
        Intent intent = new Intent("android.app.pelnolio.farm_online");
        intent.putExtra("isOnline", isOnline);
        if (getActivity() == null) {
            return;
        }
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
    }

    private void initView() {
        StatusBarUtil.setImmersiveStatusBar(getActivity(), true);
        head = view.findViewById(R.id.head);
        farm_name = view.findViewById(R.id.farm_name);
        farm_name.setOnClickListener(this);
        add = view.findViewById(R.id.add);
        add.setOnClickListener(this);
        headIcon = view.findViewById(R.id.headIcon);
        smartLl = view.findViewById(R.id.smartLl);
        smartLl.setOnRefreshListener(this);
        wRl = view.findViewById(R.id.wRl);
        wRl.setOnClickListener(this);
        wTv = view.findViewById(R.id.wTv);
        deleteIv = view.findViewById(R.id.deleteIv);
        deleteIv.setOnClickListener(this);
        // The avatar URL is BASE_URL plus "/user-image/" plus the user id. The default head icon
        // shows while loading and on failure, and the image is center-cropped, given a white
        // border and cached on disk.
        Glide.with(this).load(Const.BASE_URL + "/user-image/" + UserBean.getUser().user_id)
                .apply(new RequestOptions().error(getResources().getDrawable(R.drawable.my_head_img_icon))
                        .placeholder(R.drawable.my_head_img_icon)
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.ALL).transform(new GlideCircleWithBorder(getContext(), 1,
                                Color.parseColor("#ffffff"))))
                .into(headIcon);
        recyclerView = view.findViewById(R.id.recyclerView);
        // The adapter starts with an empty list and no bean; loadBean fills it once the request
        // returns.
        adapter = new HomePageAdapter(new ArrayList<>(), null);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Holds the negated sum of vertical scroll, so -totalDy is how far the list has moved
            // down.
            private int totalDy = 0;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                totalDy -= dy;
                int mayAlphaVal = -totalDy;
                // The header reaches full opacity after 255px of scroll and is capped there. For
                // example, after scrolling 102px down, the header alpha is 102/255 = 0.4.
                if (mayAlphaVal > 255) {
                    mayAlphaVal = 255;
                }
                head.setAlpha(mayAlphaVal / ((float) 255));
            }
        });
    }


    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering the socket view stops warnings from reaching this destroyed view. Setting
        // the timer to null keeps onDestroy from destroying it a second time.
        adapter.onDestory();
        ApplicationI.getInstance().removeSocketView(socketView);
        if (timeHalder != null) {
            timeHalder.destory();
            timeHalder = null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.farm_name:
                startActivity(new Intent(getContext(), FarmSelectActivity.class));
                break;
            case R.id.add:
                PopupWindowTools.showIrrigationMenu(getActivity(), v);
                break;

            case R.id.wRl:
                // Both actions clear the stored warning, so the next showWarnView leaves the
                // banner hidden. A tap on the banner also opens the warning list.
                WarnBean.clean();
                startActivity(new Intent(getContext(), DeviceWarningListActivity.class));
                break;
            case R.id.deleteIv:
                WarnBean.clean();
                wRl.setVisibility(View.GONE);
                break;
        }
    }

    private void showWarnView() {
        try {
            WarnBean warnBean = WarnBean.getBean();
            // When no warning is stored, the banner is hidden.
            if (warnBean == null) {
                wRl.setVisibility(View.GONE);
            } else {
                wRl.setVisibility(View.VISIBLE);
                wTv.setText(warnBean.content);
                // Only levels "1" to "3" keep the banner visible; any other level hides it, even
                // though its text was already set.
                switch (warnBean.level) {
                    case "1":
                        //红色
                        wRl.setBackgroundColor(Color.parseColor("#FFF76260"));
                        break;
                    case "2":
                        wRl.setBackgroundColor(Color.parseColor("#FFF7A060"));
                        //橙色
                        break;
                    case "3":
                        wRl.setBackgroundColor(Color.parseColor("#FFF7C260"));
                        //亮橙色
                        break;
                    default:
                        wRl.setVisibility(View.GONE);
                        break;
                }
            }
        } catch (Exception e) {
            Logger.e("showWarnView:" + e.getLocalizedMessage());

        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws the banner on return, because a warning may have arrived or been cleared while
        // another screen was in front.
        showWarnView();

    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        loadBean();
    }
}
