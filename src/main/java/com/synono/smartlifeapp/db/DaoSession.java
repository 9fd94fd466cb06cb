/*
 * Builds the greenDAO session that hands out the single reminder DAO. The constructor copies the
 * DAO's template config, gives the copy an identity scope of the caller's chosen type, then
 * creates and registers the DAO against that session. clear() empties only that cached scope.
 */
package com.synono.smartlifeapp.db;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig remindBeanDaoConfig;

    private final RemindBeanDao remindBeanDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning keeps this session's identity scope separate from the shared template config in
        // the map.
        remindBeanDaoConfig = daoConfigMap.get(RemindBeanDao.class).clone();
        remindBeanDaoConfig.initIdentityScope(type);

        remindBeanDao = new RemindBeanDao(remindBeanDaoConfig, this);

        // Registering lets the generic AbstractDaoSession methods route RemindBean entities to
        // this DAO.
        registerDao(RemindBean.class, remindBeanDao);
    }

    public void clear() {
        remindBeanDaoConfig.clearIdentityScope();
    }

    public RemindBeanDao getRemindBeanDao() {
        return remindBeanDao;
    }

}
