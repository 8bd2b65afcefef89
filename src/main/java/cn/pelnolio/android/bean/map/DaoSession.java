/*
 * Builds one set of DAOs per session, each with its own identity scope. The constructor clones
 * each DAO config from the master's map, attaches a scope of the requested type, builds the DAO
 * and registers it under its entity class. clear empties those scopes.
 */
package cn.pelnolio.android.bean.map;

import cn.pelnolio.android.bean.mine.FarmBean;
import cn.pelnolio.android.bean.mine.FarmBeanDao;
import cn.pelnolio.android.bean.valve.RelayBean;
import cn.pelnolio.android.bean.valve.RelayBeanDao;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig farmMapBeanDaoConfig;
    private final DaoConfig farmBeanDaoConfig;
    private final DaoConfig relayBeanDaoConfig;

    private final FarmMapBeanDao farmMapBeanDao;
    private final FarmBeanDao farmBeanDao;
    private final RelayBeanDao relayBeanDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning keeps the identity scope set up on the next line local to this session, since
        // the map passed in is shared by every session of the same DaoMaster.
        farmMapBeanDaoConfig = daoConfigMap.get(FarmMapBeanDao.class).clone();
        farmMapBeanDaoConfig.initIdentityScope(type);

        farmBeanDaoConfig = daoConfigMap.get(FarmBeanDao.class).clone();
        farmBeanDaoConfig.initIdentityScope(type);

        relayBeanDaoConfig = daoConfigMap.get(RelayBeanDao.class).clone();
        relayBeanDaoConfig.initIdentityScope(type);

        farmMapBeanDao = new FarmMapBeanDao(farmMapBeanDaoConfig, this);
        farmBeanDao = new FarmBeanDao(farmBeanDaoConfig, this);
        relayBeanDao = new RelayBeanDao(relayBeanDaoConfig, this);

        // Registering by entity class lets the base session's generic insert, load and delete
        // calls find the matching DAO.
        registerDao(FarmMapBean.class, farmMapBeanDao);
        registerDao(FarmBean.class, farmBeanDao);
        registerDao(RelayBean.class, relayBeanDao);
    }
    
    public void clear() {
        // Only cached objects are dropped; database rows are untouched, and later loads read them
        // again.
        farmMapBeanDaoConfig.clearIdentityScope();
        farmBeanDaoConfig.clearIdentityScope();
        relayBeanDaoConfig.clearIdentityScope();
    }

    public FarmMapBeanDao getFarmMapBeanDao() {
        return farmMapBeanDao;
    }

    public FarmBeanDao getFarmBeanDao() {
        return farmBeanDao;
    }

    public RelayBeanDao getRelayBeanDao() {
        return relayBeanDao;
    }

}
