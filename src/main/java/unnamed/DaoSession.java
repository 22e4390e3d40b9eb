/*
 * Holds one DAO per entity for a single greenDAO session. The constructor clones each DaoConfig
 * from the map built by DaoMaster and gives each clone its own identity scope of the requested
 * type. It then builds a DAO on that config and registers it against an entity class, so generic
 * session calls can find the DAO for an object's class. Getters expose six of the seven DAOs; the
 * ad-info DAO is reachable only through its registration.
 */
package unnamed;

import com.iflytek.gen.AdInfoDao;
import com.iflytek.gen.AutoUploadInfoDao;
import com.iflytek.gen.BlackContactInfoDao;
import com.iflytek.gen.MetaInfoDao;
import com.iflytek.gen.OrderDao;
import com.iflytek.gen.RecordInfoDao;
import com.iflytek.gen.ShareInfoDao;
import com.iflytek.recinbox.bl.db.entities.Order;
import com.iflytek.recinbox.bl.db.entities.RecordInfo;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    /**
     * Per-session clones of the master's configs; the identity scope set up on each one belongs to
     * this session.
     */
    private final DaoConfig adInfoConfig;
    private final DaoConfig autoUploadInfoConfig;
    private final DaoConfig blackContactInfoConfig;
    private final DaoConfig metaInfoConfig;
    private final DaoConfig orderConfig;
    private final DaoConfig recordInfoConfig;
    private final DaoConfig shareInfoConfig;

    private final AdInfoDao adInfoDao;
    private final AutoUploadInfoDao autoUploadInfoDao;
    private final BlackContactInfoDao blackContactInfoDao;
    private final MetaInfoDao metaInfoDao;
    private final OrderDao orderDao;
    private final RecordInfoDao recordInfoDao;
    private final ShareInfoDao shareInfoDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // get returns null for a DAO class that DaoMaster never registered, and clone() on that
        // null throws NullPointerException, so both classes must list the same DAOs.
        adInfoConfig = daoConfigMap.get(AdInfoDao.class).clone();
        // With IdentityScopeType.None no entities are cached; with Session, each DAO caches
        // entities by key for this session's lifetime.
        adInfoConfig.initIdentityScope(type);

        autoUploadInfoConfig = daoConfigMap.get(AutoUploadInfoDao.class).clone();
        autoUploadInfoConfig.initIdentityScope(type);

        blackContactInfoConfig = daoConfigMap.get(BlackContactInfoDao.class).clone();
        blackContactInfoConfig.initIdentityScope(type);

        metaInfoConfig = daoConfigMap.get(MetaInfoDao.class).clone();
        metaInfoConfig.initIdentityScope(type);

        orderConfig = daoConfigMap.get(OrderDao.class).clone();
        orderConfig.initIdentityScope(type);

        recordInfoConfig = daoConfigMap.get(RecordInfoDao.class).clone();
        recordInfoConfig.initIdentityScope(type);

        shareInfoConfig = daoConfigMap.get(ShareInfoDao.class).clone();
        shareInfoConfig.initIdentityScope(type);

        // Each DAO is given its prepared config and this session, so every config is cloned and
        // scoped before any DAO is built.
        adInfoDao = new AdInfoDao(adInfoConfig, this);
        autoUploadInfoDao = new AutoUploadInfoDao(autoUploadInfoConfig, this);
        blackContactInfoDao = new BlackContactInfoDao(blackContactInfoConfig, this);
        metaInfoDao = new MetaInfoDao(metaInfoConfig, this);
        orderDao = new OrderDao(orderConfig, this);
        recordInfoDao = new RecordInfoDao(recordInfoConfig, this);
        shareInfoDao = new ShareInfoDao(shareInfoConfig, this);

        // The first argument is the entity type that the session maps to the DAO; a session insert
        // of a ShareDetails object, for example, goes to adInfoDao, whatever the names suggest.
        registerDao(ShareDetails.class, adInfoDao);
        registerDao(AutoUploadInfo.class, autoUploadInfoDao);
        registerDao(BlackContactInfo.class, blackContactInfoDao);
        registerDao(FileInfo.class, metaInfoDao);
        registerDao(Order.class, orderDao);
        registerDao(RecordInfo.class, recordInfoDao);
        registerDao(ShareRecord.class, shareInfoDao);
    }

    public AutoUploadInfoDao getAutoUploadInfoDao() {
        return autoUploadInfoDao;
    }

    public BlackContactInfoDao getBlackContactInfoDao() {
        return blackContactInfoDao;
    }

    public MetaInfoDao getMetaInfoDao() {
        return metaInfoDao;
    }

    public OrderDao getOrderDao() {
        return orderDao;
    }

    public RecordInfoDao getRecordInfoDao() {
        return recordInfoDao;
    }

    public ShareInfoDao getShareInfoDao() {
        return shareInfoDao;
    }

}
