/*
 * Keeps the signed-in user's session in one static UserBean, loaded lazily by getUser() from
 * SharedPreferences through SPUtils and written back as fastjson JSON under this class's full name
 * after each change. The instance setters write to that static instance, not to the receiver, so
 * getUser() has to run before any of them. farmChange applies a farm-switch response: it stores
 * the new token and farm, re-registers push tags, reconnects the websocket, broadcasts a refresh,
 * clears warnings and restarts MainActivity. clean() resets every session field and persists the
 * blank state.
 */
package cn.pelnolio.android.bean;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import cn.pelnolio.android.ApplicationI;
import cn.pelnolio.android.base.http.HttpBean;
import cn.pelnolio.android.base.http.HttpJsonBean;
import cn.pelnolio.android.bean.mine.UserBaseBean;
import cn.pelnolio.android.bean.mine.select_farm.ChangeFarmBean;
import cn.pelnolio.android.jush.JPushTool;
import cn.pelnolio.android.jush.WarnBean;
import cn.pelnolio.android.ui.activity.MainActivity;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.SPUtils;

import java.util.HashMap;
import java.util.Map;

public class UserBean {


	public String refresh_token;

	public String nickname;

	public String head_img_url;

	public String username;

	public String farmName;

	/**
	 * Shared session instance; it stays null until getUser() first runs, and every setter
	 * dereferences it.
	 */
	private static UserBean user;

	public void setUserNickName(String nickName){
		user.nickname = nickName;
		// Each setter rewrites the whole JSON snapshot, so the stored copy matches memory after
		// any single field change.
		SPUtils.getInstance().put(UserBean.class.getName(), JSON.toJSONString(user));
	}

	public void setUserHeadImgUrl(String headImgUrl){
		user.head_img_url = headImgUrl;
		SPUtils.getInstance().put(UserBean.class.getName(), JSON.toJSONString(user));
	}
	public void setUserFarmName(String farmName){
		user.farmName = farmName;
		SPUtils.getInstance().put(UserBean.class.getName(), JSON.toJSONString(user));
	}
	public void setName(String username) {
		user.username = username;
		SPUtils.getInstance().put(UserBean.class.getName(), JSON.toJSONString(user));
	}

	public static UserBean getUser() {
		if (user == null) {
			// The storage key is the fully qualified class name, the same key every write in this
			// class uses.
			String temp = SPUtils.getInstance().getString(UserBean.class.getName());
			UserBean ubBean = new HttpJsonBean<>(temp, UserBean.class).getBean();
			// If parsing yields null, a fresh UserBean is used instead, so getUser() never returns
			// null.
			if (ubBean == null)
				user = new UserBean();
			else
				user = ubBean;
		}
		return user;
	}

	public long farm_id;

	public int user_farm_type;

	public String access_token;


	public int user_type;

	public long user_id;
	public int farm_subset_type;

	public static void farmChange(HttpBean httpBean, Context context) {
		ChangeFarmBean changeFarmBean = new HttpJsonBean<>(httpBean.data,
				ChangeFarmBean.class).getBean();
		//变更农场返回token
		getUser().setToken(changeFarmBean.access_token);
		// setToken and seIdFarm each persist on their own, but the direct user_farm_type
		// assignment below does not, which is why the snapshot is written again afterwards.
		getUser().seIdFarm(changeFarmBean.farm_id);
		getUser().user_farm_type =  changeFarmBean.user_farm_type;
		SPUtils.getInstance().put(UserBean.class.getName(), JSON.toJSONString(getUser()));

		// Push tags take user_id and the new farm_id as strings, so this has to follow seIdFarm.
		JPushTool.setUser(getUser().user_id+"",getUser().farm_id+"");
		//重连
		ApplicationI.getInstance().webSocketManage.changeToKen();
		//发送刷新
		Intent intent = new Intent("android.app.pelnolio.faemselect");
		LocalBroadcastManager.getInstance(ApplicationI.applicationContext).sendBroadcast(intent);
		//清空推送
		WarnBean.clean();

		ApplicationI.getInstance().exit();
		// FLAG_ACTIVITY_NEW_TASK lets the passed context start MainActivity even when that context
		// is not an Activity.
		context.startActivity(new Intent(context, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}

	public void setUser(HttpBean httpBean){
		user.access_token = httpBean.access_token;
		user.refresh_token = httpBean.refresh_token;
		user.farm_id = httpBean.farm_id;
		user.user_farm_type = httpBean.user_farm_type;
		// The user field of the response is JSON of its own, parsed here to get user_type and
		// user_id.
		HttpJsonBean<UserBaseBean.UserBean> userJsonBean = new HttpJsonBean<>(httpBean.user,UserBaseBean.UserBean.class);
		this.user.user_type = userJsonBean.getBean().getUser_type();
		this.user.user_id = userJsonBean.getBean().getUser_id();
		this.user.farm_subset_type = httpBean.farm_subset_type;
		this.user.menu = httpBean.menu;
		SPUtils.getInstance().put(UserBean.class.getName(), JSON.toJSONString(user));
	}

    public void setToken(String token) {
		user.access_token = token;
		SPUtils.getInstance().put(UserBean.class.getName(), JSON.toJSONString(user));
	}

	public void seIdFarm(long id) {
		user.farm_id = id;
		SPUtils.getInstance().put(UserBean.class.getName(), JSON.toJSONString(user));
	}

	/**
	 * Private, so other classes reach the user only through getUser().
	 */
	private UserBean() {
		super();
	}

	public  Map<String,Boolean> menu = new HashMap<>();

	public void clean() {
		user.refresh_token = "";
		user.access_token = "";
		user.farm_id = 0;
		user.nickname = "";
		user.head_img_url = "";
		user.farmName = "";
		user.user_farm_type  = 0;
		user.user_type = 0;
		// user_id is reset to -1, while the other numeric fields go to 0.
		user.user_id = -1;
		user.farm_subset_type = 0;
		user.menu = new HashMap<>();
		SPUtils.getInstance().put(UserBean.class.getName(), JSON.toJSONString(user));
	}
}
