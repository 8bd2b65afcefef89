/*
 * Receives JPush broadcasts and acts on two of them. A delivered notification has its extras JSON
 * passed to JPushTool.testMsg, which may record a device warning. An opened notification calls the
 * application's exit, then opens the login screen if there is no refresh token. Otherwise it opens
 * the main screen carrying the parsed push bean. If the extras throw while parsing, it goes
 * straight to the main screen. Registration, custom messages and other actions are only logged.
 */
package cn.pelnolio.android.jush;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.pelnolio.android.ApplicationI;
import cn.pelnolio.android.base.http.HttpJsonBean;
import cn.pelnolio.android.bean.UserBean;
import cn.pelnolio.android.ui.activity.MainActivity;
import cn.pelnolio.android.ui.activity.login.LoginActivity;

public class MyReceiver extends BroadcastReceiver {
    private static final String TAG = "MyReceiver";
    /**
     * Fetched on the first broadcast and then kept on this receiver instance.
     */
    private NotificationManager nm;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (null == nm) {
            nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        // The extras hold the JPush title, alert and payload keys that the handlers below read.
        Bundle bundle = intent.getExtras();
        if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
            Log.d(TAG, "JPush用户注册成功");
        } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
            Log.d(TAG, "接受到推送下来的自定义消息");
        } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
            Log.d(TAG, "接受到推送下来的通知");
            receivingNotification(context, bundle);
        } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
            Log.d(TAG, "用户点击打开了通知");
            openNotification(context, bundle);
        } else {
            Log.d(TAG, "Unhandled intent - " + intent.getAction());
        }
    }
    /**
     * 接收到推送下来的通知
     */
    private void receivingNotification(Context context, Bundle bundle) {
        String title = bundle.getString("cn.jpush.android.NOTIFICATION_CONTENT_TITLE");
        Log.d(TAG, " title : " + title);
        String message = bundle.getString("cn.jpush.android.ALERT");
        Log.d(TAG, "message : " + message);
        // The payload JSON under EXTRA is the only value acted on; the title and message are only
        // logged.
        String extras = bundle.getString("cn.jpush.android.EXTRA");
        Log.d(TAG, "extras : " + extras);
        JPushTool.testMsg(extras);


    }


    /**
     * 打开通知可回调功能
     */
    private void openNotification(Context context, Bundle bundle) {
        String p1 = "openNotificationopenNotificationopenNotificationopenNotification";
        Log.w("MyReceiver", p1);
        String extras = bundle.getString("cn.jpush.android.EXTRA");
        JPushBean bean;
        try {
            // A parse exception sends the user to MainActivity without a bean and ends here.
            HttpJsonBean<JPushBean> jPushBeanBeanHttpJsonBean = new HttpJsonBean<>(extras, JPushBean.class);
            bean = jPushBeanBeanHttpJsonBean.getBean();
        } catch (Exception e) {
            Log.w(TAG, "Unexpected: extras is not a valid json", e);
            Intent home = new Intent(context, MainActivity.class);
            // NEW_TASK is needed because a receiver's context is not an activity, and starting an
            // activity from it without this flag fails.
            home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(home);
            return;
        }
        try {
            // Failures from exit are ignored so that the redirect below still happens.
            ApplicationI.getInstance().exit();
        } catch (Exception e) {
        }

        // A missing or empty refresh token counts as logged out; the push bean is then dropped and
        // only the login screen opens.
        if (UserBean.getUser().refresh_token == null || UserBean.getUser().refresh_token.equals("")) {
            //不是登录状态
            Intent home = new Intent(context, LoginActivity.class);
            home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(home);
        } else {

            Intent home = new Intent(context, MainActivity.class);
            // The bean travels under JumpTool.BEAN for the main screen to read.
            home.putExtra(JumpTool.BEAN, bean);
            home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(home);
        }

    }

}
