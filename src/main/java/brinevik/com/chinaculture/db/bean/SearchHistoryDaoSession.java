/*
 * Builds its own copy of the DAO config with the requested identity scope, plus a DAO bound to
 * this session.
 */
package brinevik.com.chinaculture.db.bean;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * The session of the "searchHistory" schema: holds its DAOs.
 */
public class SearchHistoryDaoSession extends AbstractDaoSession {

    private final DaoConfig searchHistoryBeanDaoConfig;

    private final SearchHistoryBeanDao searchHistoryBeanDao;

    public SearchHistoryDaoSession(Database db, IdentityScopeType type,
            Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);

        // Cloning keeps each session's identity scope apart from other sessions; the get fails if
        // the master did not register SearchHistoryBeanDao.
        searchHistoryBeanDaoConfig = daoConfigMap.get(SearchHistoryBeanDao.class).clone();
        searchHistoryBeanDaoConfig.initIdentityScope(type);

        searchHistoryBeanDao = new SearchHistoryBeanDao(searchHistoryBeanDaoConfig, this);

        // Registering lets the session's generic entity methods find this DAO by entity class.
        registerDao(SearchHistoryBean.class, searchHistoryBeanDao);
    }

    public void clear() {
        // Empties the cached entities, so later loads read fresh objects from the database.
        searchHistoryBeanDaoConfig.clearIdentityScope();
    }

    public SearchHistoryBeanDao getSearchHistoryBeanDao() {
        return searchHistoryBeanDao;
    }
}
