/*
 * Fetches one repair record by id and shows it in the repair score view, one stage per status.
 * loadData parses the response into a RepairStatusBean and always fills the pending stage and the
 * image list. It fills the repair stage for every state except 1. States 3 and 4 add the finish
 * date and the signature area, and state 4 also shows the rating. The helper methods only read the
 * bean they are given and call the view.
 */
package cn.pelnolio.android.ui.presenter.find.repair;

import android.content.Context;

import cn.pelnolio.android.base.http.Http2Interface;
import cn.pelnolio.android.base.http.Http2request;
import cn.pelnolio.android.base.http.HttpBean;
import cn.pelnolio.android.base.http.HttpJsonBean;
import cn.pelnolio.android.bean.find.repair.RepairStatusBean;
import cn.pelnolio.android.ui.contract.find.RepairScoreView;

import com.blankj.utilcode.util.TimeUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class RepairScorePresenter {
    Context context;
    Http2request http2request;
    RepairScoreView view;
    /**
     * Last bean parsed by loadData; null until the first successful response.
     */
    private RepairStatusBean bean;
    public RepairScorePresenter(Context context,RepairScoreView view) {
        this.context = context;
        this.view = view;
        http2request = new Http2request(context);
    }

    public void loadData(String repair_id){
        http2request.repair_bean(repair_id,new Http2Interface(){
            @Override
            public void ok(String method, HttpBean data) {
                HttpJsonBean<RepairStatusBean> json = new HttpJsonBean<>(data.data,RepairStatusBean.class);
                bean = json.getBean();
                setDclTv(bean);
                //添加图片列表
                view.repair_imgs(string2List(bean.getRepair_imgs()));
                //根据不同状态设置视图
                if(bean.getRepair_state() != 1) {
                    set2Mode(bean);
                }

                // State 3 shows the signature area without a signature, plus the finish date;
                // state 4 shows the same date, the stored signature and the rating through
                // set3Mode.
                if(bean.getRepair_state() == 3){
                    view.showAutograph();
                    // Dealer_time is in seconds, so it is multiplied by 1000L in long arithmetic
                    // before it becomes a Date.
                    view.endTime(TimeUtils.date2String(new Date(
                            bean.getDealer_time()* 1000L), new SimpleDateFormat("yyyy年MM月dd日")));
                }else if(bean.getRepair_state() == 4){
                    view.endTime(TimeUtils.date2String(new Date(
                            bean.getDealer_time()* 1000L), new SimpleDateFormat("yyyy年MM月dd日")));
                    view.showAutograph(bean.getSignature());
                    set3Mode(bean);
                }
                view.setTitleName(bean.getTitleName());
            }
        });
    }

    /**
     * 设置待处理视图
     * @param bean
     */
    public void setDclTv(RepairStatusBean bean){
        String dclColor = "#BDC2CF";
        // The pending stage is blue only while the state is 1 and grey otherwise; the last
        // argument tells the view whether the repair has reached state 4.
        if(bean.getRepair_state() == 1){
            dclColor = "#1B97F7";
        }
        String dclTime = TimeUtils.date2String(new Date(
                bean.getRepair_time()* 1000L), new SimpleDateFormat("yyyy年MM月dd日"));
        String bxmc= bean.getRepair_type_name();
        String bxms = bean.getRepair_content();
        view.dclTv(bxmc,bxms,dclColor,dclTime,bean.getRepair_state() == 4);
    }
    public List<String> string2List(String path){
        try {
            // The stored list is URL-encoded; if decoding fails, the exception is only printed and
            // the raw string is split instead.
            path = URLDecoder.decode(path,"utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Entries are separated by ';', so "a.jpg;b.jpg" gives two items, and the returned list
        // has a fixed size.
        return Arrays.asList(path.split(";"));
    }

    /**
     * 设置维修模式
     * @param bean
     */
    public void set2Mode(RepairStatusBean bean){
        String expectedTime = TimeUtils.date2String(new Date(
                bean.getExpected_time()* 1000L), new SimpleDateFormat("yyyy年MM月dd日"));
        String wxdw = bean.getDealer_name();
        String wxdwLxfs = bean.getDealer_phone();
        String wxColor = "#BDC2CF";
        // Same colour rule as the pending stage, with blue only at state 2, which is also the only
        // state that skips the dealer images.
        if(bean.getRepair_state() == 2){
            wxColor = "#1B97F7";
        }
        view.mode2view(expectedTime,wxdw,wxdwLxfs,wxColor);
        //状态不为2时才添加维修图片
        if(bean.getRepair_state() != 2)
            view.setWeixiuImg(string2List(bean.getDealer_imgs()));
    }

    /**
     * 设置评论状态
     * @param bean
     */
    public void set3Mode(RepairStatusBean bean){
        int haoping = bean.getComment_count();
        String pjneirong = bean.getComment_content();
        view.setWancheng(haoping,pjneirong);
    }
}
