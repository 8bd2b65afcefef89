/*
 * Carries a farm id with its FarmBean, a user farm type, and an access token with its expires_in
 * value.
 */
package cn.pelnolio.android.bean.mine.select_farm;

import cn.pelnolio.android.bean.mine.FarmBean;

public class ChangeFarmBean {


    /**
     * farm_id : 56
     * user_farm_type : -1
     * access_token : <ACCESS_TOKEN>
     */

    public long farm_id;
    public FarmBean farm;
    public int user_farm_type;
    public String access_token;
    public int expires_in;
}
