/*
 * Static wrappers over the tips post DAO, each fetching the session from BaseApp on every call;
 * posts are matched by their postId field, while the stored Id column is the primary key that
 * update needs.
 */
package zalledex.formen.fitness.wali.tips.dao;

import zalledex.formen.fitness.wali.base.BaseApp;

import java.util.List;

public class PostDaoHelper {

    public static void insertPost(PostEntity entity) {
        BaseApp.getTipsDaoSession().getPostModelDao().insert(entity);
    }

    public static void saveOrUpdatePost(PostEntity entity) {
        List<PostEntity> older = BaseApp.getTipsDaoSession().getPostModelDao()
                .queryBuilder().where(PostModelDao.Properties.PostId.eq(entity.postId))
                .list();
        // When several rows share the postId, only the first row's key is copied, so just that row
        // is overwritten.
        if (older.size() > 0) {
            // Copying the stored primary key onto the entity is what lets update find the existing
            // row.
            entity.setId(older.get(0).getId());
            BaseApp.getTipsDaoSession().getPostModelDao().update(entity);
        } else {
            insertPost(entity);
        }
    }

    public static void updatePost(PostEntity entity) {
        List<PostEntity> older = BaseApp.getTipsDaoSession().getPostModelDao()
                .queryBuilder().where(PostModelDao.Properties.PostId.eq(entity.postId))
                .list();
        // Unlike saveOrUpdatePost, a postId with no stored row is left unsaved.
        if (older.size() > 0) {
            entity.setId(older.get(0).getId());
            BaseApp.getTipsDaoSession().getPostModelDao().update(entity);
        }
    }

    /**
     * Every stored post, in the order they were first stored.
     */
    public static List<PostEntity> loadPosts() {
        return BaseApp.getTipsDaoSession().getPostModelDao().queryBuilder()
                .orderAsc(PostModelDao.Properties.Id).list();
    }

    public static void clearPosts() {
        BaseApp.getTipsDaoSession().getPostModelDao().deleteAll();
    }
}
