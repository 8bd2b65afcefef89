package cn.pelnolio.android.grenndao;

import android.content.Context;

import cn.pelnolio.android.bean.map.DaoMaster;
import cn.pelnolio.android.bean.map.DaoSession;

/**
 * Holds the app's greenDAO database, opened through DaoMaster's open helper, and hands out its
 * session.
 */
public class DaoManager {
    private static final String DB_NAME = "pelnolio.db";
    private static final DaoManager instance = new DaoManager();
    private Context context;
    private DaoMaster.DevOpenHelper helper;
    private DaoMaster daoMaster;
    private DaoSession daoSession;

    public static DaoManager getInstance() {
        return instance;
    }

    /**
     * A different application context (a new process or test) drops the database opened for the
     * old one.
     */
    public synchronized void init(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (app != this.context) {
            if (helper != null) helper.close();
            helper = null;
            daoMaster = null;
            daoSession = null;
            this.context = app;
        }
    }

    public synchronized DaoSession getDaoSession() {
        if (daoMaster == null) {
            helper = new DaoMaster.DevOpenHelper(context, DB_NAME);
            daoMaster = new DaoMaster(helper.getWritableDb());
        }
        if (daoSession == null) daoSession = daoMaster.newSession();
        return daoSession;
    }

    /**
     * Ends the session and its cached entities. The database stays open, since RelayDaoUtils also
     * calls this inside a transaction; the next getDaoSession starts a new session on it.
     */
    public synchronized void closeConnection() {
        if (daoSession != null) {
            daoSession.clear();
            daoSession = null;
        }
    }
}
