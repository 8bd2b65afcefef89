/*
 * A WeChat openid with its access token, kept together. It is Serializable so both can be passed
 * on as one object until the identity is bound to an account.
 */
package cn.pelnolio.android.bean.login;

import java.io.Serializable;

/**
 * A WeChat identity not yet bound to an account.
 */
public class WxLoginBean implements Serializable {
    private String openid;
    private String access_token;

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }
}
