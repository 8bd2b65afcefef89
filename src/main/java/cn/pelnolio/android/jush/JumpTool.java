/*
 * Routes a tapped push message to its screen. jump reads the JPushBean stored under BEAN in the
 * intent and switches on its type code. A warning opens the device warning list; for another farm,
 * it first switches farms through a server request. The repair and agricultural codes open
 * WebActivity through its startBaoxiu and startAgricultural entries.
 */
package cn.pelnolio.android.jush;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import cn.pelnolio.android.base.http.Http2Interface;
import cn.pelnolio.android.base.http.Http2request;
import cn.pelnolio.android.base.http.HttpBean;
import cn.pelnolio.android.bean.UserBean;
import cn.pelnolio.android.ui.activity.WebActivity;
import cn.pelnolio.android.ui.activity.find.device_warning.DeviceWarningListActivity;

/**
 * 跳转工具
 */

public class JumpTool {
    public static final String TYPE = "TYPE";
    /**
     * Extra key under which MyReceiver stores the bean and jump reads it back.
     */
    public static final String BEAN = "bean";
    /**
     * Type codes are compared with JPushBean.type as strings; for example, type "6" opens the
     * repair page.
     */
    public static final String TYPE_CODE_WARN = "1";
    public static final String TYPE_CODE_REPAIR = "6";
    public static final String TYPE_CODE_AGRICULTURAL = "7";

    public static void jump(Context context, Intent intent) throws Exception {
        // A missing bean or type only logs and returns, and nothing opens.
        JPushBean bean = (JPushBean) intent.getSerializableExtra(BEAN);
        if (bean == null) {
            Log.e("JumpTool","return");
            return;
        }
        if (bean.type == null) {
            Log.e("JumpTool","return");
            return;
        }
        switch (bean.type) {
            case TYPE_CODE_WARN:

                // A match with the signed-in user's farm skips the server round trip.
                if (bean.farmid == UserBean.getUser().farm_id) {
                    Intent intent1 = new Intent(context, DeviceWarningListActivity.class);

                    context.startActivity(intent1);
                } else {
                    //切换农场后打开设备预警
                    new Http2request(context).changeFarm(bean.farmid, new Http2Interface() {
                        // Runs only when changeFarm succeeds. UserBean.farmChange applies the
                        // response first, so the new farm is in place when the list opens.
                        @Override
                        public void ok(String msg, HttpBean httpBean) {

                            UserBean.farmChange(httpBean, context);

                            Intent intent1 = new Intent(context, DeviceWarningListActivity.class);

                            context.startActivity(intent1);

                        }

                    });
                }


                break;
            case TYPE_CODE_REPAIR:
                WebActivity.startBaoxiu(context);

                break;
            case TYPE_CODE_AGRICULTURAL:
                WebActivity.startAgricultural(context);

                // Other type codes do nothing.
                break;
        }


    }
}
