/*
 * Loads the farm's relay list once through Http2request, keeps it in data, and gives the view the
 * relays of one farmland, or all relays when the id is null. Later calls reuse the kept list until
 * cleanData clears it, so the next getFarm fetches again.
 */
package cn.pelnolio.android.ui.presenter.valve;

import android.content.Context;

import cn.pelnolio.android.base.http.Http2Interface;
import cn.pelnolio.android.base.http.Http2request;
import cn.pelnolio.android.base.http.HttpBean;
import cn.pelnolio.android.base.http.HttpJsonBean;
import cn.pelnolio.android.bean.valve.RelayBean;
import cn.pelnolio.android.ui.contract.valve.ValveView;

import java.util.ArrayList;
import java.util.List;

public class ValvePresenter {
    private ValveView view;
    private Context context;
    public ValvePresenter(Context context,ValveView view){
        this.context=context;
        this.view=view;
        http2request=new Http2request(context);
    }

    public void cleanData(){
        data=null;
    }


    public void getFarm(final Long id){
        // With no kept list, the view is only updated once loadFarmRelays answers; otherwise it is
        // updated at once.
        if(data==null){
            http2request.loadFarmRelays(new Http2Interface() {
                @Override
                public void ok(String errorMsg, HttpBean httpBeanList) {
                    HttpJsonBean<RelayBean> httpJsonBean=new HttpJsonBean<>(httpBeanList.data,RelayBean.class);
                    // The list is stored before filtering, so findGroupData finds data set.
                    data=httpJsonBean.getBeanList();
                    List<RelayBean> groupData=findGroupData(id);
                    view.showFarm(groupData);
                }
            });
        }else{
            List<RelayBean> groupData=findGroupData(id);
            view.showFarm(groupData);
        }
    }
    List<RelayBean> data;
    Http2request http2request;

    /**
     * Throws when data is null; for example, id 5 keeps only relays whose farmland_id compares
     * equal to it, and null keeps every relay.
     */
    private List<RelayBean> findGroupData(Long id){
        if(data==null){
            throw new NullPointerException("继电器没有数据");
        }
        List<RelayBean> relayBeanList=new ArrayList<>();
        for(int i=0;i<data.size();i++){
            if(id==null){
                relayBeanList.add(data.get(i));
            }else if(data.get(i).farmland_id==id){
                relayBeanList.add(data.get(i));
            }
        }
        return relayBeanList;
    }

}
