/*
 * Application singleton that, when the process starts, sets up the global helpers and creates the
 * websocket manager. It then acts as a hub: websocket data given to notifyWatcher and warnings
 * raised through notifyWarn go to every registered WebSocketView, always delivered on the main
 * thread. Views receive messages only between addSocketView and removeSocketView. It also tracks
 * every activity that is created and not yet destroyed, so exit() can finish them all at once.
 */
package cn.pelnolio.android;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import cn.jpush.android.api.JPushInterface;
import cn.pelnolio.android.bean.WebSocketDataBean;
import cn.pelnolio.android.interfaces.websocket.WebWatcher;
import cn.pelnolio.android.ui.activity.debug.TestActivity;
import cn.pelnolio.android.websocket.WebSocketManage;
import cn.pelnolio.android.websocket.WebSocketOperation;
import cn.pelnolio.android.websocket.WebSocketView;

import com.blankj.utilcode.util.Utils;
import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;
import com.tencent.bugly.Bugly;

import java.util.ArrayList;
import java.util.List;

/**
 * 全局Application：保存上下文，分发websocket消息给注册的界面，记录打开的界面以便整体关闭
 */
public class ApplicationI extends Application implements WebWatcher {
    /**
     * Set in onCreate, so getInstance returns null until the platform has created the Application.
     */
    private static ApplicationI instance;
    public static Context applicationContext;
    public WebSocketManage webSocketManage;
    /**
     * Registration order is delivery order. addSocketView refuses duplicates, so a view is
     * notified at most once per message.
     */
    private final List<WebSocketView> socketViews = new ArrayList<>();
    private final List<Activity> activities = new ArrayList<>();
    /**
     * Bound to the main looper, so posted runnables run on the UI thread whichever thread posted
     * them.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static ApplicationI getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        applicationContext = getApplicationContext();
        Utils.init(this);
        Logger.clearLogAdapters();
        Logger.addLogAdapter(new AndroidLogAdapter());
        TestActivity.initBaseUrl(this);
        JPushInterface.init(this);
        Bugly.init(this, "YOUR_BUGLY_APP_ID", false); // before Beta is used
        webSocketManage = new WebSocketManage(this);
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Together with onActivityDestroyed, this keeps the list holding exactly the
                // activities that are currently alive.
                activities.add(activity);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                activities.remove(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
    }

    @Override
    public void notifyWatcher(final WebSocketDataBean bean) {
        onMain(new Runnable() {
            @Override
            public void run() {
                // Delivers to a snapshot copy, so a view that registers or unregisters while it is
                // being notified cannot break the loop over socketViews.
                new WebSocketOperation(bean).sendMsg(new ArrayList<>(socketViews));
            }
        });
    }

    private void onMain(Runnable runnable) {
        // When already on the main thread the work runs at once, synchronously. From any other
        // thread it is queued and runs later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            handler.post(runnable);
        }
    }

    @Override
    public String addSocketView(WebSocketView webSocketView) {
        if (!socketViews.contains(webSocketView)) {
            socketViews.add(webSocketView);
        }
        // The returned id is the object's identity hash, so the same view always gets the same
        // string, whether or not it was newly added.
        return String.valueOf(System.identityHashCode(webSocketView));
    }

    @Override
    public void removeSocketView(WebSocketView webSocketView) {
        socketViews.remove(webSocketView);
    }

    /**
     * 通知界面有新的预警
     */
    public void notifyWarn() {
        onMain(new Runnable() {
            @Override
            public void run() {
                for (WebSocketView view : new ArrayList<>(socketViews)) {
                    view.warnMsg();
                }
            }
        });
    }

    /**
     * 关闭所有打开的界面
     */
    public void exit() {
        // Iterates a copy because finish() leads to onActivityDestroyed, which removes entries
        // from activities.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
    }
}
