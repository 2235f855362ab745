package app.db;

import com.rendalio.mili.entity.BookInfoEntity;
import com.rendalio.mili.entity.BookMarkEntity;
import com.rendalio.mili.entity.BookRecordBean;
import com.rendalio.mili.greendao.BookInfoEntityDao;
import com.rendalio.mili.greendao.BookMarkEntityDao;
import com.rendalio.mili.greendao.BookRecordBeanDao;

import java.util.Map;

import n.a.b.n.d_2;

public class DaoSession extends n.a.b.c_2 {
    public final n.a.b.o.a bookInfoEntityDaoConfig;
    public final n.a.b.o.a bookMarkEntityDaoConfig;
    public final n.a.b.o.a bookRecordBeanDaoConfig;

    public final BookInfoEntityDao bookInfoEntityDao;
    public final BookMarkEntityDao bookMarkEntityDao;
    public final BookRecordBeanDao bookRecordBeanDao;

    public DaoSession(n.a.b.m.a db, d_2 type,
                      Map<Class<? extends n.a.b.a<?, ?>>, n.a.b.o.a>
                              daoConfigMap) {
        super(db);

        // Configs are cloned so each session's identity scope stays separate from the master's
        // shared config map.
        bookInfoEntityDaoConfig = daoConfigMap.get(BookInfoEntityDao.class).clone();
        // The scope type decides whether entities are cached per session or not at all.
        bookInfoEntityDaoConfig.a(type);

        bookMarkEntityDaoConfig = daoConfigMap.get(BookMarkEntityDao.class).clone();
        bookMarkEntityDaoConfig.a(type);

        bookRecordBeanDaoConfig = daoConfigMap.get(BookRecordBeanDao.class).clone();
        bookRecordBeanDaoConfig.a(type);

        bookInfoEntityDao = new BookInfoEntityDao(bookInfoEntityDaoConfig, this);
        bookMarkEntityDao = new BookMarkEntityDao(bookMarkEntityDaoConfig, this);
        bookRecordBeanDao = new BookRecordBeanDao(bookRecordBeanDaoConfig, this);

        // Registering by entity class lets the base session route generic calls to the right DAO.
        a(BookInfoEntity.class, bookInfoEntityDao);
        a(BookMarkEntity.class, bookMarkEntityDao);
        a(BookRecordBean.class, bookRecordBeanDao);
    }

    /**
     * Clears cached entities for all three DAOs; a newly added DAO must be listed here too.
     */
    public void clearIdentityScopes() {
        bookInfoEntityDaoConfig.d();
        bookMarkEntityDaoConfig.d();
        bookRecordBeanDaoConfig.d();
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
