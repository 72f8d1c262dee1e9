/*
 * Sets up the greenDAO session for stored tips posts: the constructor builds one PostModelDao with
 * a session-wide identity scope and registers it for PostEntity, and the nested helper creates
 * that DAO's table when the database file is first made.
 */
package zalledex.formen.fitness.wali.tips.dao;

import android.content.Context;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends org.greenrobot.greendao.AbstractDaoSession {
    private PostModelDao postModelDao;

    public DaoSession(Database db) {
        super(db);
        DaoConfig postModelDaoConfig = new DaoConfig(db, PostModelDao.class);
        // Session scope means loading the same row twice through this session yields the same
        // entity object.
        postModelDaoConfig.initIdentityScope(IdentityScopeType.Session);
        postModelDao = new PostModelDao(postModelDaoConfig, this);
        registerDao(PostEntity.class, postModelDao);
    }

    /**
     * Opens the tips database file and creates its table on first use.
     */
    public static class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, 1);
        }

        @Override
        public void onCreate(Database db) {
            PostModelDao.createTable(db, false);
        }
    }

    public  PostModelDao getPostModelDao(){
        return postModelDao;
    }
}
