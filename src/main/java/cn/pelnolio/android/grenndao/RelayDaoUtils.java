/*
 * Generic helper that runs greenDAO operations for one entity class through the session obtained
 * from DaoManager. The constructor fetches the DaoManager instance and initialises it with a
 * context. Each later query, insert, update and load goes through getDaoSession(), and most of
 * them call closeConnection once their work is done.
 */
package cn.pelnolio.android.grenndao;

import android.content.Context;

import java.util.List;

import org.greenrobot.greendao.query.WhereCondition;

public class RelayDaoUtils<T> {
    private Class<T> entityClass;
    private DaoManager mManager;
    public RelayDaoUtils(Context context, Class<T> entityClass){
        this.entityClass = entityClass;
        mManager = DaoManager.getInstance();
        mManager.init(context);
    }
    public List<T> queryAllRelay(){
        List<T> allData =  mManager.getDaoSession().loadAll(entityClass);
        mManager.closeConnection();
        return allData;
    }
    public List<T> where(WhereCondition cond, WhereCondition... condMore){
        return mManager.getDaoSession().queryBuilder(entityClass).where(cond,condMore).list();
    }
    /**
     * Inserts or replaces each object inside one transaction, so a stored row with the same key is
     * overwritten; any exception is printed and reported as false, otherwise true is returned.
     */
    public boolean insertRelayBean(final List<T> relayBeans){
        try {
            mManager.getDaoSession().runInTx(new Runnable() {
                @Override
                public void run() {
                    for (T user : relayBeans) {
                        mManager.getDaoSession().insertOrReplace(user);
                    }
                    mManager.closeConnection();
                }
            });
            return true;
        }catch (Exception e){
            e.printStackTrace();
            return false;
        }
    }

    public boolean updateRelayBean(T relayBean){
        try {
            mManager.getDaoSession().update(relayBean);
            mManager.closeConnection();
            return true;
        }catch (Exception e){
            e.printStackTrace();
            return false;
        }
    }


    public  T queryRelayBeanById(long relayBeanId){
        T t =  mManager.getDaoSession().load(entityClass, relayBeanId);
        mManager.closeConnection();
        return t;
    }
}
