/*
 * Groups one DAO per entity type over a shared database. Each DAO gets its own copy of the
 * master's config with an identity scope of the requested type. The session registers the DAOs by
 * entity class so generic entity operations find the right one, and sessions don't share cached
 * entities because the configs are cloned.
 */
package app.db;

import com.rendalio.mili.entity.BookInfoEntity;
import com.rendalio.mili.entity.BookMarkEntity;
import com.rendalio.mili.entity.BookRecordBean;
import com.rendalio.mili.greendao.BookInfoEntityDao;
import com.rendalio.mili.greendao.BookMarkEntityDao;
import com.rendalio.mili.greendao.BookRecordBeanDao;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {
    public final DaoConfig bookInfoEntityDaoConfig;
    public final DaoConfig bookMarkEntityDaoConfig;
    public final DaoConfig bookRecordBeanDaoConfig;

    public final BookInfoEntityDao bookInfoEntityDao;
    public final BookMarkEntityDao bookMarkEntityDao;
    public final BookRecordBeanDao bookRecordBeanDao;

    public DaoSession(Database db, IdentityScopeType type,
                      Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
                              daoConfigMap) {
        super(db);

        // Cloning keeps this session's identity scope out of the master's map and out of other
        // sessions; get returns null for a DAO class DaoMaster never registered, and clone would
        // then throw here.
        bookInfoEntityDaoConfig = daoConfigMap.get(BookInfoEntityDao.class).clone();
        bookInfoEntityDaoConfig.initIdentityScope(type);

        bookMarkEntityDaoConfig = daoConfigMap.get(BookMarkEntityDao.class).clone();
        bookMarkEntityDaoConfig.initIdentityScope(type);

        bookRecordBeanDaoConfig = daoConfigMap.get(BookRecordBeanDao.class).clone();
        bookRecordBeanDaoConfig.initIdentityScope(type);

        bookInfoEntityDao = new BookInfoEntityDao(bookInfoEntityDaoConfig, this);
        bookMarkEntityDao = new BookMarkEntityDao(bookMarkEntityDaoConfig, this);
        bookRecordBeanDao = new BookRecordBeanDao(bookRecordBeanDaoConfig, this);

        // Mapping entity classes to DAOs lets inherited session methods such as insert or load
        // pick the DAO from an object's class.
        registerDao(BookInfoEntity.class, bookInfoEntityDao);
        registerDao(BookMarkEntity.class, bookMarkEntityDao);
        registerDao(BookRecordBean.class, bookRecordBeanDao);
    }

    /**
     * Empties the cached entity instances of all three DAOs, so later queries read fresh rows from
     * the database.
     */
    public void clearIdentityScopes() {
        bookInfoEntityDaoConfig.clearIdentityScope();
        bookMarkEntityDaoConfig.clearIdentityScope();
        bookRecordBeanDaoConfig.clearIdentityScope();
    }

    public BookInfoEntityDao getBookInfoEntityDao() {
        return bookInfoEntityDao;
    }

    public BookMarkEntityDao getBookMarkEntityDao() {
        return bookMarkEntityDao;
    }

    public BookRecordBeanDao getBookRecordBeanDao() {
        return bookRecordBeanDao;
    }
}
