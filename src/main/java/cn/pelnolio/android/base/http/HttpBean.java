package cn.pelnolio.android.base.http;

import java.util.Map;

/**
 * One server reply: {code, msg, data, ...}. data (and user) keep the raw JSON text, parsed later by HttpJsonBean.
 * Login replies also carry the session fields that UserBean.setUser copies.
 */
public class HttpBean {
    public int code;
    public String msg;
    public String data;

    public String access_token;
    public String refresh_token;
    public long farm_id;
    public int user_farm_type;
    public int farm_subset_type;
    public String user;
    public Map<String, Boolean> menu;
}
